/*
 * Holds one employee's daily attendance summary: date, punch status, late and early-leave time,
 * and work and overtime durations, all as strings.
 */
package com.velnotia.dayrecord.performanceSystem.bean;

public class ReportInfo {
    public String employeeId;
    public String employeeName;

    public String workDate;
    public String workStatus;  //1有打卡记录   0 无打卡记录

    public String lateTime;  //迟到时间
    public String leaveTime; //早退时间
    public String workTime; //工作时长
    public String overTime; //加班时长

}
