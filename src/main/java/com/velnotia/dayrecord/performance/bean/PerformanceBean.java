/*
 * Holds the values of one performance query and its results: paging counts, filter strings, a
 * reply object and a list of per-employee records kept in the nested AllEmployeeListBean. Every
 * field is read and written only through its own getter and setter. No method derives one field
 * from another, so totalPages, totalRows, begin and pageSize agree only if callers set each of
 * them. The one getter with logic is getAllEmployeeList, which hides a null list behind an empty
 * one. The outer class does not implement Serializable; only the record class does.
 */
package com.velnotia.dayrecord.performance.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PerformanceBean {

    private String employeeId;
    private String queryType;
    /**
     * The int fields start at 0 when never set, so a 0 read back cannot be told apart from a value
     * that was never assigned.
     */
    private int totalRows;
    /**
     * Kept as a String here, while each record's isGrade is an int, so the two values cannot be
     * copied across without conversion.
     */
    private String isGrade;
    private int pageSize;
    private String projectNo;
    private int begin;
    private String startTime;
    private String month;
    private String year;
    /**
     * Not computed from totalRows and pageSize; it holds whatever was last set. For example,
     * setting totalRows to 45 and pageSize to 20 leaves totalPages at 0 until setTotalPages is
     * called.
     */
    private int totalPages;
    /**
     * ReplyInformationBean declares no fields, so this object carries no data beyond being null or
     * non-null.
     */
    private ReplyInformationBean replyInformation;
    /**
     * May be null; read it through getAllEmployeeList, which never returns null.
     */
    private ArrayList<AllEmployeeListBean> allEmployeeList;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public String getIsGrade() {
        return isGrade;
    }

    public void setIsGrade(String isGrade) {
        this.isGrade = isGrade;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public ReplyInformationBean getReplyInformation() {
        return replyInformation;
    }

    public void setReplyInformation(ReplyInformationBean replyInformation) {
        this.replyInformation = replyInformation;
    }

    /**
     * When the field is null, a new empty list is built on every call and is not stored, so items
     * added to that returned list are lost; store a list through setAllEmployeeList first. Once a
     * list is set, the same instance is returned, and changes made to it are seen by this bean.
     */
    public ArrayList<AllEmployeeListBean> getAllEmployeeList() {
        return allEmployeeList == null ? new ArrayList<>() : allEmployeeList;
    }

    /**
     * Keeps the given reference rather than a copy, so later changes by the caller show through
     * the getter; passing null brings back the getter's empty-list behaviour.
     */
    public void setAllEmployeeList(ArrayList<AllEmployeeListBean> allEmployeeList) {
        this.allEmployeeList = allEmployeeList;
    }

    /**
     * Has no members, so its instances carry no values.
     */
    public static class ReplyInformationBean {
    }

    /**
     * Holds one employee record. It implements Serializable, so every non-transient field must be
     * serializable when an instance is written; the Object-typed fields pass only if the values
     * placed in them are serializable at run time.
     */
    public static class AllEmployeeListBean implements Serializable{

        private String deptName;
        /**
         * The score fields are doubles and read as 0.0 when never set.
         */
        private double totalScore;
        private String gradeId;
        private String gradeName;
        private String employeeId;
        private String idNo;
        /**
         * Typed as Object, so any value may be stored here, and callers must check its type before
         * casting what the getter returns.
         */
        private Object judgeId;
        private String projectNo;
        private Object projectManagerId;
        private String status;
        private String employeeTypeName;
        private String isFormal;
        private String employeeName;
        private String month;
        private String year;
        private Object judgeName;
        private double specialAddScore;
        private double workContribution;
        private double workCompletionRate;
        private String examineAble;
        private String specialRemark;
        private Object examineResult;
        private Object examineRole;
        private String remark;
        private Object projectManager;
        private String projectName;
        /**
         * An int here, unlike the String isGrade of the outer bean.
         */
        private int isGrade;
        /**
         * Defaults to false; its accessors are isCheck and setCheck, so JavaBeans introspection
         * sees the pair as a property named check, not isCheck.
         */
        private boolean isCheck;

        public String getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public double getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(double totalScore) {
            this.totalScore = totalScore;
        }

        public String getGradeId() {
            return gradeId;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Object getJudgeId() {
            return judgeId;
        }

        public void setJudgeId(Object judgeId) {
            this.judgeId = judgeId;
        }

        public Object getProjectManagerId() {
            return projectManagerId;
        }

        public void setProjectManagerId(Object projectManagerId) {
            this.projectManagerId = projectManagerId;
        }

        public Object getProjectManager() {
            return projectManager;
        }

        public void setProjectManager(Object projectManager) {
            this.projectManager = projectManager;
        }

        public double getWorkContribution() {
            return workContribution;
        }

        public void setWorkContribution(double workContribution) {
            this.workContribution = workContribution;
        }

        public String getSpecialRemark() {
            return specialRemark;
        }

        public void setSpecialRemark(String specialRemark) {
            this.specialRemark = specialRemark;
        }

        public String getIsFormal() {
            return isFormal;
        }

        public void setIsFormal(String isFormal) {
            this.isFormal = isFormal;
        }

        public String getEmployeeTypeName() {
            return employeeTypeName;
        }

        public void setEmployeeTypeName(String employeeTypeName) {
            this.employeeTypeName = employeeTypeName;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public Object getJudgeName() {
            return judgeName;
        }

        public void setJudgeName(Object judgeName) {
            this.judgeName = judgeName;
        }

        public String getExamineAble() {
            return examineAble;
        }

        public void setExamineAble(String examineAble) {
            this.examineAble = examineAble;
        }

        public double getSpecialAddScore() {
            return specialAddScore;
        }

        public void setSpecialAddScore(double specialAddScore) {
            this.specialAddScore = specialAddScore;
        }

        public double getWorkCompletionRate() {
            return workCompletionRate;
        }

        public void setWorkCompletionRate(double workCompletionRate) {
            this.workCompletionRate = workCompletionRate;
        }

        public Object getExamineResult() {
            return examineResult;
        }

        public void setExamineResult(Object examineResult) {
            this.examineResult = examineResult;
        }

        public Object getExamineRole() {
            return examineRole;
        }

        public void setExamineRole(Object examineRole) {
            this.examineRole = examineRole;
        }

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

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public int getIsGrade() {
            return isGrade;
        }

        public void setIsGrade(int isGrade) {
            this.isGrade = isGrade;
        }
    }
}
