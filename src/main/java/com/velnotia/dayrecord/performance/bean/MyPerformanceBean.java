/*
 * Holds a performance query result: a list of per-month records, each with project, grader,
 * remarks and numeric scores. The list getter never returns null.
 */
package com.velnotia.dayrecord.performance.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的绩效：RSP_BODY 中的 employeeDetailList，每项是本人某项目某月的绩效结果
 */
public class MyPerformanceBean {
    private ArrayList<EmployeeDetailListBean> employeeDetailList;

    public ArrayList<EmployeeDetailListBean> getEmployeeDetailList() {
        // A missing list yields a new empty list that is not stored, so items added to it are lost
        // and each call returns a different instance.
        return employeeDetailList == null ? new ArrayList<EmployeeDetailListBean>() : employeeDetailList;
    }

    /**
     * 一个月的绩效：项目、评分人、三项得分、总分和评分意见
     */
    public static class EmployeeDetailListBean implements Serializable {
        /**
         * Year and month are kept as separate strings and are never parsed here.
         */
        private String year;
        private String month;
        private String projectNo;
        private String projectName;
        private String gradeName;
        private String remark;
        private String specialRemark;
        /**
         * Primitive doubles start at 0.0, so an unset score reads as zero, not null.
         */
        private double totalScore;
        private double workCompletionRate;  //工作完成度
        private double workContribution;    //工作贡献度
        private double specialAddScore;     //特殊加分

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getProjectNo() {
            return projectNo;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public String getRemark() {
            return remark;
        }

        public String getSpecialRemark() {
            return specialRemark;
        }

        public double getTotalScore() {
            return totalScore;
        }

        public double getWorkCompletionRate() {
            return workCompletionRate;
        }

        public double getWorkContribution() {
            return workContribution;
        }

        public double getSpecialAddScore() {
            return specialAddScore;
        }
    }
}
