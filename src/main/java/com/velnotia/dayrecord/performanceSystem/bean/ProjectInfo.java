/*
 * Carries one project's punch-in rules: location, allowed distance, whether distance is checked,
 * morning and afternoon work windows, overtime start, subsidy and employment type. Every field is
 * a public String, including coordinates and distance, so callers must parse them before doing any
 * arithmetic. The getter and setter pairs cover only some fields and read or write the same public
 * fields directly, so both access styles see one shared value.
 */
package com.velnotia.dayrecord.performanceSystem.bean;

import java.io.Serializable;

public class ProjectInfo implements Serializable {
    public String projectNo;
    public String projectName;
    public String isCheckDistance;//是否校验距离
    public String template_type;//项目类型 INSIDE内部    OUTSIDE外部
    public String templateTypeName;//项目类型名称 内部 外部
    public String punchPlace;//打卡地点
    public String checkingTemplateName;//项目名
    public String subsidyName;// 0为房补;1为无房补;
    public String employeeTypeName;//用工类型  fulltime 正式员工  parttime 实习生   30-60水务
    /**
     * The AM and PM start and end times split the day into two work windows, and none of them has
     * accessors.
     */
    public String startWorkTimeAM;
    public String chenckingTemplateNo;
    public String startWorkTimePM;
    public String overTimeStartTime;//周五晚上加班时间
    /**
     * Latitude and longitude are stored as text; a null or non-numeric value reaches the caller
     * unchanged, since nothing here converts or checks it.
     */
    public String latitude;//纬度
    public String longitude;//经度
    public String endWorkTimeAM;
    public String endWorkTimePM;
    public String punchDistance;//距离规定的

    /**
     * Each accessor is a plain pass-through with no validation, so null or empty values are stored
     * and returned exactly as given.
     */
    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTemplate_type() {
        return template_type;
    }

    public void setTemplate_type(String template_type) {
        this.template_type = template_type;
    }

    public String getPunchPlace() {
        return punchPlace;
    }

    public void setPunchPlace(String punchPlace) {
        this.punchPlace = punchPlace;
    }

    public String getCheckingTemplateName() {
        return checkingTemplateName;
    }

    public void setCheckingTemplateName(String checkingTemplateName) {
        this.checkingTemplateName = checkingTemplateName;
    }

    public String getIsCheckDistance() {
        return isCheckDistance;
    }

    public void setIsCheckDistance(String isCheckDistance) {
        this.isCheckDistance = isCheckDistance;
    }

    public String getSubsidyName() {
        return subsidyName;
    }

    public void setSubsidyName(String subsidyName) {
        this.subsidyName = subsidyName;
    }

    public String getPunchDistance() {
        return punchDistance;
    }

    public void setPunchDistance(String punchDistance) {
        this.punchDistance = punchDistance;
    }

    public String getEmployeeTypeName() {
        return employeeTypeName;
    }

    public void setEmployeeTypeName(String employeeTypeName) {
        this.employeeTypeName = employeeTypeName;
    }

    public String getChenckingTemplateNo() {
        return chenckingTemplateNo;
    }

    public void setChenckingTemplateNo(String chenckingTemplateNo) {
        this.chenckingTemplateNo = chenckingTemplateNo;
    }
}
