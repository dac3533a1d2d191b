/*
 * Login request holding the password, the user's mobile number and jpushId.
 */
package com.network.body;

import com.network.base.BaseBody;

public class LoginBody extends BaseBody {

    public String password;
    public String userMobile;
    public String jpushId;

    /**
     * Arguments come in the order password, mobile, jpushId.
     */
    public LoginBody(String password, String userMobile, String jpushId) {
        this.password = password;
        this.userMobile = userMobile;
        this.jpushId = jpushId;
    }
}
