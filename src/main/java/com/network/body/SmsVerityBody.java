/*
 * SMS check request pairing the received captcha with the user's mobile number.
 */
package com.network.body;

import com.network.base.BaseBody;

public class SmsVerityBody extends BaseBody {
    /**
     * captcha : 777116
     */

    public String captcha;
    public String userMobile;

    public SmsVerityBody(String captcha, String userMobile) {
        this.captcha = captcha;
        this.userMobile = userMobile;
    }
}
