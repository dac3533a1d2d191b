/*
 * Registration reply: the new app user's id and mobile number.
 */
package com.network.response;

public class Register {

    public int appUserId;
    public String userMobile;
}
