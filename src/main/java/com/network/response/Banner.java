package com.network.response;

public class Banner {

    /**
     * bannerName : 月度明星
     * bannerStatus : Y
     * id : 138
     * managerId : 3
     * onlineTime : 1617120434000
     * outTime : 1781097333000
     * remark : 第3张
     * type : 4
     */

    public String bannerName;
    public String bannerStatus;
    public int id;
    public int managerId;
    public long onlineTime;
    public long outTime;
    public String picture;
    public String remark;
    public String url;


}
