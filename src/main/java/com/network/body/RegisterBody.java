/*
 * Registration request carrying the password, the mobile number and jpushId.
 */
package com.network.body;

import com.network.base.BaseBody;

public class RegisterBody extends BaseBody {

    public String passWord;
    public String userMobile;
    public String jpushId;

    /**
     * Argument order is password, mobile, jpushId. The field is spelled passWord here but password
     * in LoginBody, so the two serialize under different keys.
     */
    public RegisterBody(String passWord, String userMobile ,String jpushId) {
        this.passWord = passWord;
        this.userMobile = userMobile;
        this.jpushId = jpushId;
    }
}
