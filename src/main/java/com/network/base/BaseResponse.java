/*
 * Generic reply envelope holding a status code, error id, message and a typed result.
 */
package com.network.base;

public class BaseResponse<T> {

    /**
     * {"code":0,"errorId":"","message":"","result":null}
     */

    public int code = -1;
    public String errorId;
    public String message;
    public T result;
}
