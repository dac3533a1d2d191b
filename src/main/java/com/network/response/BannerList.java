/*
 * One banner group holding its type, source, description, operation time and the Banner entries it
 * contains.
 */
package com.network.response;

import java.util.List;

public class BannerList {

    /**
     * bannerType : 2
     * id : 5
     * operationTime : 1623233355000
     * source : 2
     */

    public int bannerType;
    public String description;
    public int id;
    public long operationTime;
    public int source;
    public List<Banner> bannerList;


}
