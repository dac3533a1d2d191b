package com.network.response;

import java.util.List;

public class RefundDetails {


    /**
     * id : 556
     * createTime : 2021-01-15 10:52:49
     * applyReason : 申请退款理由: 客户申请退款
     * refundAmount : 0.10
     * transationNumber :
     * auditStatus : 1
     * auditOption : 应佳客户要求，给予退回
     * pictures : []
     */

    public int id;
    public String createTime;
    public String applyReason;
    public String refundAmount;
    public String transationNumber;
    public String auditStatus;
    public Object auditOption;
    public List<?> pictures;

}
