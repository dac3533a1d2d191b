/*
 * Refund application payload: the selected item ids, a reason, a total price and the attachments
 * as OkHttp multipart parts.
 */
package com.network.body;

import java.util.List;

import okhttp3.MultipartBody;

public class ApplyRefundBody {
    /**
     * ids : 13,14,15,16,41
     * reason : 定的餐测哟中退款
     * totalPrice : 125.00
     * file : 证书
     */

    public List<Integer> ids;
    public String reason;
    public String totalPrice;
    /**
     * Already built multipart parts, ready to add to a multipart request.
     */
    public List<MultipartBody.Part> file;


    public ApplyRefundBody(List<Integer> ids, String reason, String totalPrice, List<MultipartBody.Part> file) {
        this.ids = ids;
        this.reason = reason;
        this.totalPrice = totalPrice;
        this.file = file;
    }
}
