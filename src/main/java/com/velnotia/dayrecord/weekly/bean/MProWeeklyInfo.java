/*
 * Holds one project's weekly report. Its five free-text sections and its status can be changed
 * through setters. The id, dates, week, project name and submitted flag have getters only. Being
 * Serializable, it can be passed in an Intent or Bundle.
 */
package com.velnotia.dayrecord.weekly.bean;

import java.io.Serializable;

/**
 * 项目经理填写的一个项目的周报
 */
public class MProWeeklyInfo implements Serializable {
    /**
     * No setter. The value is only what the object was filled with.
     */
    private String id;
    /**
     * "100" 为草稿，可编辑
     */
    private String status;
    private String startDate;
    private String endDate;
    private String week;//第几周
    private String projectName;
    private String thisWeekWorks;//本周完成工作
    private String nextWeekWorks;//下周计划工作
    private String projectRisk;//项目风险
    private String coordinate;//需要协调事宜
    private String suggestion;//意见、建议或问题
    /**
     * A boolean, separate from the string status, and it has no setter.
     */
    private boolean submit;//是否已提交

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is a string, so compare it with equals, for example "100".equals(getStatus()).
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getWeek() {
        return week;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getThisWeekWorks() {
        return thisWeekWorks;
    }

    /**
     * The five text sections can each be edited one at a time. Nothing here checks their length or
     * content.
     */
    public void setThisWeekWorks(String thisWeekWorks) {
        this.thisWeekWorks = thisWeekWorks;
    }

    public String getNextWeekWorks() {
        return nextWeekWorks;
    }

    public void setNextWeekWorks(String nextWeekWorks) {
        this.nextWeekWorks = nextWeekWorks;
    }

    public String getProjectRisk() {
        return projectRisk;
    }

    public void setProjectRisk(String projectRisk) {
        this.projectRisk = projectRisk;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public boolean isSubmit() {
        return submit;
    }
}
