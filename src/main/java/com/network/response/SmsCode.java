/*
 * Response model with a single code string taken from the server reply.
 */
package com.network.response;

public class SmsCode {
    public String code;
}
