/*
 * Android version data: code, name, address and update explanation text.
 */
package com.network.response;

public class UpdateInfo {
    public int androidVersionCode;
    public String androidVersionName;
    public String androidAddress;
    public String updatedExplain;

}
