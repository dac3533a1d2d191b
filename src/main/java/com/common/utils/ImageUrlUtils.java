/*
 * Appends one of three fixed x-oss-process style queries to an image URL to request its small,
 * middle or large thumbnail; the URL itself is passed through unchanged.
 */
package com.common.utils;

/**
 * 阿里oss获取图片不同地址
 */
public class ImageUrlUtils {

    /**
     * 小图地址
     */
    public static  String getImageSmallUrl(String url) {
        return url + IMAGE_SMALL;
    }

    /**
     * 中图地址
     */
    public static String getImageMiddleUrl(String url) {
        return url + IMAGE_MIDDLE;
    }

    /**
     * 大图地址
     */
    public static String getImageLargeUrl(String url) {
        return url + IMAGE_LARGE;
    }
    private static String IMAGE_SMALL="?x-oss-process=style/thumb_small";
    private static String IMAGE_MIDDLE="?x-oss-process=style/thumb_middle";
    private static String IMAGE_LARGE="?x-oss-process=style/thumb_large";

}
