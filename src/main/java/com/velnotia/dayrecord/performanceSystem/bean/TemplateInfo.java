/*
 * Describes one attendance template: overtime rates, full-day hours, subsidies, work windows and
 * template type, all held as strings.
 */
package com.velnotia.dayrecord.performanceSystem.bean;

import java.io.Serializable;

public class TemplateInfo implements Serializable {
    public String workDayOvertimePay;//工作日加班费(元/小时
    public String holidayOvertimePay;// 节假日加班费(元/小时
    public String fullWorkTimes;// 当天满勤工时
    public String insideProject;// 内部项目
    public String ShangHaiTangSubsidy;// 补贴(元/天
    public String chenckingTemplateNo;
    public String startWorkTimeAM;
    public String endWorkTimeAM;
    public String startWorkTimePM;
    public String endWorkTimePM;
    public String overTimeStartTime;
    public String checkingTemplateName;
    /**
     * isSelected is text rather than a boolean, so callers must compare its string value.
     */
    public String isSelected;
    public String evectionSubsidy;
    public String noBusySubsidy;
    public String templateTypeNo;// 模版类型 0普通考勤 1报工
}
