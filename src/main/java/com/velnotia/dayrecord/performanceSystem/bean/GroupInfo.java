/*
 * Describes one department with its number, name, manager, permission code and member list; it is
 * serializable because PersonInfo is.
 */
package com.velnotia.dayrecord.performanceSystem.bean;

import java.io.Serializable;
import java.util.List;

public class GroupInfo implements Serializable {
    public String PersonJurisdiction;   //"人员员管控权限  0人员管控生产；1人员管控财务，2 人员管控；3人员管控临时组权限"
    public int PersonN0;
    public String groupNo;  //部门编号
    public String groupName; //部门名称
    /**
     * No initializer is given, so this stays null until it is assigned.
     */
    public List<PersonInfo> employeeList;
    public boolean isGroupNo;  //当前人员有审核权限的部门
    public String employeeName;   //部门副手
    public String deptManager; //部门管理人姓名
    public String deptManagerId;  //部门管理人id
    private String deliveryManagerId;
    private String projectHelper;
}
