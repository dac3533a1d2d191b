/*
 * Singleton over the private "data_user" preferences file, storing the login flag, token, school
 * name, trusteeship switch and balance. login copies values from a Login response. Each preference
 * accessor reaches the file through BaseApplication.instance(), so the application object must
 * already exist. Writes use apply, which updates memory at once and saves to disk later.
 */
package com.network.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.base.BaseApplication;
import com.network.response.Login;

public class User {

    private static final String DATA = "data_user";
    private static final String LOGIN_STATUS = "login_status";
    private static final String LOGIN_TOKEN = "token";
    private static final String USER_SCHOOL_NAME = "school_name";
    private static final String USER_OPEN_TRUSTEESHIP = "open_trusteeship";
    private static final String USER_ACCOUNT_MONEY = "accountMoney";

    private User() {
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object, and the
     * inner null check stops two threads that both pass the outer check from each creating one.
     */
    private static volatile User instance = null;
    public static User getInstance() {
        if (instance==null){
            synchronized (User.class){
                if (instance==null){
                    instance = new User();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    }

    //登录状态
    public boolean isLogin() {
        return getSharedPreferences(BaseApplication.instance()).getBoolean(LOGIN_STATUS, false);
    }

    public void setLogin(boolean isLogin) {
        getSharedPreferences(BaseApplication.instance()).edit().putBoolean(LOGIN_STATUS, isLogin).apply();
    }

    //登录token
    public String getToken() {
        return getSharedPreferences(BaseApplication.instance()).getString(LOGIN_TOKEN, "");
    }

    private void setToken(String token) {
        getSharedPreferences(BaseApplication.instance()).edit().putString(LOGIN_TOKEN, token).apply();
    }

    //学校名称
    public String getSchoolName() {
        return getSharedPreferences(BaseApplication.instance()).getString(USER_SCHOOL_NAME, "");
    }

    private void setSchoolName(String schoolName) {
        getSharedPreferences(BaseApplication.instance()).edit().putString(USER_SCHOOL_NAME, schoolName).apply();
    }

    //托管是否开启
    public boolean isOpenTrusteeship() {
        // True only when the stored string is exactly "Y"; the empty default or "N" give false.
        return TextUtils.equals(getSharedPreferences(BaseApplication.instance()).getString(USER_OPEN_TRUSTEESHIP, ""), "Y");
    }

    public void setOpenTrusteeship(String open) {
        getSharedPreferences(BaseApplication.instance()).edit().putString(USER_OPEN_TRUSTEESHIP, open).apply();
    }

    //用户账户里钱数
    public String getAccountMoney() {
        // Returns "0.00" when no balance was saved, whereas getToken and getSchoolName fall back
        // to "".
        return getSharedPreferences(BaseApplication.instance()).getString(USER_ACCOUNT_MONEY, "0.00");
    }

    private void setAccountMoney(String accountMoney) {
        getSharedPreferences(BaseApplication.instance()).edit().putString(USER_ACCOUNT_MONEY, accountMoney).apply();
    }

    public void login(Login login) {
        setLogin(true);
        setToken(login.token);
        setSchoolName(login.schoolName);
        setAccountMoney(login.accountMoney);
    }

    /**
     * Caps the badge text, so 150 gives "99" and 42 gives "42"; values of 99 and below, including
     * zero and negatives, pass through unchanged.
     */
    public String getRedNum2Stirng(int num) {
        if (num > 99) {
            return "99";
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * Only clears the login flag; token, school name, balance and trusteeship value stay stored,
     * so getToken still returns the old token.
     */
    public void loginOut() {
        setLogin(false);
    }
}
