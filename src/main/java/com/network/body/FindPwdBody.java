/*
 * Password reset request holding a mobile number, a new password and a verification code.
 */
package com.network.body;

public class FindPwdBody {
    /**
     * mobile :
     * newPassword : 1234568
     * verificationCode : 123456
     */

    public String mobile;
    public String newPassword;
    public String verificationCode;
}
