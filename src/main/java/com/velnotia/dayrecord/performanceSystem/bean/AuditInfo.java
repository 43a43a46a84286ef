/*
 * Holds one attendance or overtime record waiting for audit: employee, project, punch time and
 * place, rejection reason and overtime request. Every field is a public String except cardId and
 * the ischoose selection flag.
 */
package com.velnotia.dayrecord.performanceSystem.bean;

import java.io.Serializable;

public class AuditInfo implements Serializable{
    public String baoGongTime;
    public int cardId;
    public String projectName;
    public String employeeId;
    public String audit_type;
    public String employeeName;
    public String employeeStatus;
    public String punchCardCount;
    public String punchCardDate;
    public String punchCardTime;
    public String puncCardFlag;//周末补贴，超长补贴等
    public String punchPlace;
    public String returnReason;//拒绝原因
    public String templateTypeName;
    public String updateTime;
    //加班信息中存在，其中where，employeeStatus成为了申请加班信息
    public String where;
    public String overtime;//申请加班时长
    public String overtimePay;//申请加班费用
    public String workInfo;
    public boolean ischoose;//选中状态 主要用于一个流程中几个一起审核时使用
    public String projectNo;
}
