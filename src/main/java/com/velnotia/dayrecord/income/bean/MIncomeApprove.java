package com.velnotia.dayrecord.income.bean;

/**
 * Plain holder with public fields set directly. Nothing here checks that attitude is "1" or "-1".
 */
public class MIncomeApprove {

    /**
     * attitude : 审批态度 1代表同意,-1代表驳回
     * opinion : 审批意见
     * id : api接口返回的实体id
     */

    public String attitude;
    public String opinion;
    public String id;
}
