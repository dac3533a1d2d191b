/*
 * Top-level banner reply: a trusteeship open flag kept as a string, plus the banner groups.
 */
package com.network.response;

import java.util.List;

public class BannerResponse {
    public String trusteeshipOpen;
    public List<BannerList> banner;

}
