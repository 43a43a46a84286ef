/*
 * Holds one weekly record as plain string fields that are written through setters and read through
 * getters. Most text getters turn null or empty values into "", so callers can show them without
 * null checks. The id, userName and status getters return the stored value unchanged, which may be
 * null. The id and status pair also drives isEditable, the one method with logic of its own.
 */
package com.velnotia.dayrecord.weekly.bean;

import android.text.TextUtils;

public class MPlatformLog {
    /**
     * Counts as unset both when it is null and when it holds the literal text "null"; see
     * isEditable.
     */
    private String id;
    private String userName;//姓名
    private String bidding;//本周关键投标项目
    private String thisWeekPsaleCondition;//本周销售关键动作
    private String futureBidding;//下周关键投标项目
    /**
     * Compared with the exact string "200" in isEditable; any other value, including null, leaves
     * the record editable while id is unset.
     */
    private String status;
    private String confirmRevenue;//本年累计确认收入
    private String accumulativeRevenue;//本年累计实现回款
    private String problem;//key account存在问题及解决方案
    private String keyMemeber;//本周关键举措及重点人员拜访情况
    private String training;//本周/月培训和考试
    private String patent;//本周专利申请情况
    private String coordinate;//本周/月需要支持协调
    private String suggestion;//某些方面的合理建议
    private String planDate;//计划填写时间

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBidding() {
        // TextUtils.isEmpty is true for null and for length zero, so a null field comes back as ""
        // here; the other text getters repeat this pattern.
        return TextUtils.isEmpty(bidding) ? "" : bidding;
    }

    public void setBidding(String bidding) {
        this.bidding = bidding;
    }

    public String getThisWeekPsaleCondition() {
        return TextUtils.isEmpty(thisWeekPsaleCondition) ? "" : thisWeekPsaleCondition;
    }

    public void setThisWeekPsaleCondition(String thisWeekPsaleCondition) {
        this.thisWeekPsaleCondition = thisWeekPsaleCondition;
    }

    public String getFutureBidding() {
        return TextUtils.isEmpty(futureBidding) ? "" : futureBidding;
    }

    public void setFutureBidding(String futureBidding) {
        this.futureBidding = futureBidding;
    }

    public String getStatus() {
        // Returned as stored, so this may be null, unlike the normalized getters.
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConfirmRevenue() {
        return TextUtils.isEmpty(confirmRevenue) ? "" : confirmRevenue;
    }

    public void setConfirmRevenue(String confirmRevenue) {
        this.confirmRevenue = confirmRevenue;
    }

    public String getAccumulativeRevenue() {
        return TextUtils.isEmpty(accumulativeRevenue) ? "" : accumulativeRevenue;
    }

    public void setAccumulativeRevenue(String accumulativeRevenue) {
        this.accumulativeRevenue = accumulativeRevenue;
    }

    public String getProblem() {
        return TextUtils.isEmpty(problem) ? "" : problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getKeyMemeber() {
        return TextUtils.isEmpty(keyMemeber) ? "" : keyMemeber;
    }

    public void setKeyMemeber(String keyMemeber) {
        this.keyMemeber = keyMemeber;
    }

    public String getTraining() {
        return TextUtils.isEmpty(training) ? "" : training;
    }

    public void setTraining(String training) {
        this.training = training;
    }

    public String getPatent() {
        return TextUtils.isEmpty(patent) ? "" : patent;
    }

    public void setPatent(String patent) {
        this.patent = patent;
    }

    public String getCoordinate() {
        return TextUtils.isEmpty(coordinate) ? "" : coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getSuggestion() {
        return TextUtils.isEmpty(suggestion) ? "" : suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getPlanDate() {
        return TextUtils.isEmpty(planDate) ? "" : planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public boolean isEditable() {
        // True only when id is absent and status is not "200". For example, id null with status
        // "100" gives true, and id "null" with status "200" gives false. Any real id such as "15"
        // gives false whatever the status. The constant comes first in equals, so a null status
        // compares as false instead of throwing.
        if ((id == null || id.equals("null")) && !"200".equals(status)) {
            return true;
        } else {
            return false;
        }
    }
}
