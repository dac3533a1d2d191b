/*
 * Generic reply wrapper holding a code, a message, and untyped result and errorId objects.
 */
package com.network.response;

public class UpDataClassInfo {
    public String code;
    public Object result;
    public String message;
    public Object errorId;
}
