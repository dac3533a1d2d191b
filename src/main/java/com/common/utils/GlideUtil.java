/*
 * Supplies shared Glide RequestOptions that show a color resource while an image loads and after a
 * load fails.
 */
package com.common.utils;

import com.bumptech.glide.request.RequestOptions;
import com.common.R;

public class GlideUtil {

    public static RequestOptions getRequestOptions() {
        return getRequestOptions(R.color.color_f5f5f5);
    }

    /**
     * The same resource serves as placeholder and error image, so a failed load looks like one
     * still in progress.
     */
    public static RequestOptions getRequestOptions(int placeholder) {
        return new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder);
    }

    /**
     * 头像（CircleImageView 不支持过渡动画）
     */
    public static RequestOptions getRequestOptionsFace() {
        return new RequestOptions()
                .placeholder(R.color.color_E8E8E8)
                .error(R.color.color_E8E8E8)
                .dontAnimate();
    }
}
