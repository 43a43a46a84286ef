package com.velnotia.dayrecord.performanceSystem.bean;

import java.io.Serializable;

public class PersonInfo implements Serializable {
    public String employeeId;//员工ID
    public String isHeadmen;
    public boolean ischeck;
    public String checkingTemplateName;//打卡模板名称
    /**
     * Keep the spelling chenckingTemplateNo; the same name is used in ProjectInfo and
     * TemplateInfo.
     */
    public String chenckingTemplateNo;//打卡模板编号
    public String deptName;//部门名称
    public String employeeMail;//员工邮箱
    public String employeeName;//员工名称
    public String employeeTypeName;//用工类型名称
    public String grade;//员工等级
    public String groupName;//组名称
    public String positionTypeName;//岗位类型名称
    /**
     * The price is text and must be parsed before any arithmetic.
     */
    public String price;//单价
    public String subsidyName;//补贴名称
}
