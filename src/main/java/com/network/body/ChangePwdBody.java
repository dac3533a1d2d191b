/*
 * Password change request carrying the old and the new password strings.
 */
package com.network.body;

import com.network.base.BaseBody;

public class ChangePwdBody extends BaseBody {

    /**
     * oldPassWord : 000000a
     * newPassWord : 000000b
     */

    public String oldPassWord;
    public String newPassWord;
}
