/*
 * Holds one employee's weekly report: week, dates, content and per-day work hours from
 * dateAndLogs. Two fields are local only: save_type, which chooses save or submit, and checked,
 * which marks selection. ifEdit is a string flag, not a boolean. The class is Serializable, so a
 * record can be passed in an Intent.
 */
package com.velnotia.dayrecord.weekly.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 员工的一周周报：第几周、起止日期、内容、每天工时、是否已提交
 */
public class WeekRecord implements Serializable {
    private String zhou;//第几周
    private String startDate;
    private String endDate;
    private String content;
    /**
     * "false" 表示已提交，不能再编辑
     */
    private String ifEdit;
    /**
     * 本地：1 保存，2 提交
     */
    private int save_type;
    /**
     * 本地勾选状态（审批）
     */
    private boolean checked;
    /**
     * One entry per day, each holding only a workHour string. It may be null if the object was
     * never filled.
     */
    private List<DateAndLogsBean> dateAndLogs;//每天的工时

    public String getZhou() {
        return zhou;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Compare with "false".equals(...), because the flag is text.
     */
    public String getIfEdit() {
        return ifEdit;
    }

    public void setIfEdit(String ifEdit) {
        this.ifEdit = ifEdit;
    }

    /**
     * Stays 0 until setSave_type is called, and 0 means neither save nor submit.
     */
    public int getSave_type() {
        return save_type;
    }

    public void setSave_type(int save_type) {
        this.save_type = save_type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<DateAndLogsBean> getDateAndLogs() {
        return dateAndLogs;
    }

    public void setDateAndLogs(List<DateAndLogsBean> dateAndLogs) {
        this.dateAndLogs = dateAndLogs;
    }

    /**
     * 一天的工时（小时数的文字）
     */
    public static class DateAndLogsBean implements Serializable {
        /**
         * Text such as "8". Parse it before doing arithmetic.
         */
        private String workHour;

        public String getWorkHour() {
            return workHour;
        }

        public void setWorkHour(String workHour) {
            this.workHour = workHour;
        }
    }
}
