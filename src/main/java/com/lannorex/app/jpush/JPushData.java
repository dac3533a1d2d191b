/*
 * Gson target for a push's extra JSON, holding its title, content, url and type.
 */
package com.lannorex.app.jpush;

public class JPushData {
    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String content;
    /**
     * 网络地址
     */
    public String url ;
    /**
     * 推送类型
     */
    public String type;

}
