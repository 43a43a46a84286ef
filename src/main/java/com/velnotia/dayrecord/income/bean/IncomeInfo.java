/*
 * Holds one income record as string fields plus an optional nested detail, arranged as a bean
 * tree. IncomeInfo carries the summary row, and DetailBean groups one BaseinfoBean with a list of
 * PersonLevelInfoBean rows and a list of SpFloatInfoBean steps. Every class in the tree implements
 * Serializable, so a whole record with its detail can go through Java serialization, provided the
 * lists set into it are themselves serializable. The detail views in this package each read one
 * branch: ViewLayoutIncomeDetailProInfo reads the base info, ViewLayoutIncomeDetailPersonLevel the
 * level rows, and ViewLayoutIncomeDetailApproveProcess the approval steps. No setter validates or
 * converts anything, so numbers, dates and codes all stay as the strings given.
 */
package com.velnotia.dayrecord.income.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Summary of one income record. Every accessor passes its value through unchanged, so a null or
 * empty string stored by a setter comes back as is, and no field has a default.
 */
public class IncomeInfo implements Serializable {

    /**
     * project_code : 项目编号
     * project_name : 项目名称
     * pline_name : 平台名称
     * pline_ID : 平台id
     * contract_code : 合同编号
     * contract_name : 合同名称
     * contract_ID : 合同id
     * data_date : 发生日期
     * total_amount : 总额
     * amount_type : 预估收入/确认收入 字典中可取
     * billing_date : 入账日期
     * id : id
     * status : 状态
     * detail : null
     */

    private String project_code;
    private String project_name;
    private String pline_name;
    private String pline_ID;
    private String contract_code;
    private String contract_name;
    private String contract_ID;
    /**
     * The occurrence date is kept as text; this class neither checks nor parses its format.
     */
    private String data_date;
    /**
     * The total is kept as text and this class does no arithmetic, so any sum or comparison needs
     * the caller to parse it first.
     */
    private String total_amount;
    private String amount_type;
    private String billing_date;
    private String id;
    /**
     * Held as a string, while IncomeState.showState and TextViewIncomeState.setData take int
     * codes, so the value has to be parsed before either can use it.
     */
    private String status;
    /**
     * Null until setDetail runs; getDetail returns that null unchanged, so check it before
     * reaching into the nested beans.
     */
    private DetailBean detail;

    public String getProject_code() {
        return project_code;
    }

    public void setProject_code(String project_code) {
        this.project_code = project_code;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getPline_name() {
        return pline_name;
    }

    public void setPline_name(String pline_name) {
        this.pline_name = pline_name;
    }

    public String getPline_ID() {
        return pline_ID;
    }

    public void setPline_ID(String pline_ID) {
        this.pline_ID = pline_ID;
    }

    public String getContract_code() {
        return contract_code;
    }

    public void setContract_code(String contract_code) {
        this.contract_code = contract_code;
    }

    public String getContract_name() {
        return contract_name;
    }

    public void setContract_name(String contract_name) {
        this.contract_name = contract_name;
    }

    public String getContract_ID() {
        return contract_ID;
    }

    public void setContract_ID(String contract_ID) {
        this.contract_ID = contract_ID;
    }

    public String getData_date() {
        return data_date;
    }

    public void setData_date(String data_date) {
        this.data_date = data_date;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getAmount_type() {
        return amount_type;
    }

    public void setAmount_type(String amount_type) {
        this.amount_type = amount_type;
    }

    public String getBilling_date() {
        return billing_date;
    }

    public void setBilling_date(String billing_date) {
        this.billing_date = billing_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this record.
     */
    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * Full detail of a record: one BaseinfoBean, a list of per-level pricing rows and a list of
     * approval steps. The parts are held independently, and nothing here checks that they belong
     * to the same record or that either list is non-empty.
     */
    public static class DetailBean implements Serializable {

        /**
         * baseinfo : {"project_code":"","pline_ID":"","project_name":"","pline_name":"","contract_code":"","contract_name":"","data_date":"","total_amount":"","amount_type":"","billing_date":"","path":"","description":""}
         * personLevelInfo : [{"perLevel":"","price":"","unit":"","confirmNum":""}]
         * spFloatInfo : [{"spName":"","spTime":"","spOption":"","spDscription":""}]
         */

        private BaseinfoBean baseinfo;
        /**
         * May stay null, and getPersonLevelInfo returns it unchanged, which is why
         * ViewLayoutIncomeDetailPersonLevel.setData tests for null before iterating.
         */
        private List<PersonLevelInfoBean> personLevelInfo;
        private List<SpFloatInfoBean> spFloatInfo;

        public BaseinfoBean getBaseinfo() {
            return baseinfo;
        }

        public void setBaseinfo(BaseinfoBean baseinfo) {
            this.baseinfo = baseinfo;
        }

        /**
         * Returns the stored list itself, possibly null.
         */
        public List<PersonLevelInfoBean> getPersonLevelInfo() {
            return personLevelInfo;
        }

        public void setPersonLevelInfo(List<PersonLevelInfoBean> personLevelInfo) {
            this.personLevelInfo = personLevelInfo;
        }

        /**
         * On a null field, a new empty ArrayList is returned on every call and never stored, so
         * items added to that returned list are lost; use setSpFloatInfo to attach entries.
         * Because the result is never null, ViewLayoutIncomeDetailApproveProcess.setData can
         * iterate over it directly.
         */
        public List<SpFloatInfoBean> getSpFloatInfo() {
            return spFloatInfo == null ? new ArrayList<SpFloatInfoBean>() : spFloatInfo;
        }

        public void setSpFloatInfo(List<SpFloatInfoBean> spFloatInfo) {
            this.spFloatInfo = spFloatInfo;
        }

        /**
         * Header fields for the detail screen: most of the IncomeInfo summary fields again, plus
         * path, description and adjust_amount. ViewLayoutIncomeDetailProInfo.setData reads it to
         * fill its text views.
         */
        public static class BaseinfoBean implements Serializable {

            /**
             * project_code :
             * pline_ID :
             * project_name :
             * pline_name :
             * contract_code :
             * contract_name :
             * data_date : 发生日期
             * total_amount : 总额
             * amount_type :
             * billing_date : 入账日期
             * path : 附件路径
             * description : 通用描述
             * adjust_amount : 调整金额
             */

            private String project_code;
            private String pline_ID;
            private String project_name;
            private String pline_name;
            private String contract_code;
            private String contract_name;
            private String data_date;
            private String total_amount;
            /**
             * ViewLayoutIncomeDetailProInfo reads this through Integer.valueOf and
             * IncomeState.showType, so there it must be a decimal integer string. "100" shows the
             * confirmed-income label and "200" the estimated-income label, while null or
             * non-numeric text throws NumberFormatException.
             */
            private String amount_type;
            private String billing_date;
            private String path;
            private String description;
            private String adjust_amount;

            public String getProject_code() {
                return project_code;
            }

            public void setProject_code(String project_code) {
                this.project_code = project_code;
            }

            public String getPline_ID() {
                return pline_ID;
            }

            public void setPline_ID(String pline_ID) {
                this.pline_ID = pline_ID;
            }

            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }

            public String getPline_name() {
                return pline_name;
            }

            public void setPline_name(String pline_name) {
                this.pline_name = pline_name;
            }

            public String getContract_code() {
                return contract_code;
            }

            public void setContract_code(String contract_code) {
                this.contract_code = contract_code;
            }

            public String getContract_name() {
                return contract_name;
            }

            public void setContract_name(String contract_name) {
                this.contract_name = contract_name;
            }

            public String getData_date() {
                return data_date;
            }

            public void setData_date(String data_date) {
                this.data_date = data_date;
            }

            public String getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(String total_amount) {
                this.total_amount = total_amount;
            }

            public String getAmount_type() {
                return amount_type;
            }

            public void setAmount_type(String amount_type) {
                this.amount_type = amount_type;
            }

            public String getBilling_date() {
                return billing_date;
            }

            public void setBilling_date(String billing_date) {
                this.billing_date = billing_date;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getAdjust_amount() {
                return adjust_amount;
            }

            public void setAdjust_amount(String adjust_amount) {
                this.adjust_amount = adjust_amount;
            }
        }

        /**
         * One pricing row for a personnel level. ViewLayoutIncomeDetailPersonLevel shows perLevel,
         * price, unit and confirmNum as the strings they are, so no numeric format is needed for
         * display.
         */
        public static class PersonLevelInfoBean implements Serializable {

            /**
             * perLevel : 人力成本级别名称
             * price : 价格
             * unit : 单位
             * confirmNum : 确认数量
             */

            private String level_ID;
            private String perLevel;
            private String price;
            private String unit;
            private String confirmNum;
            /**
             * The row total as text; this class never derives it from price and confirmNum, so it
             * holds only what setCount_total was given.
             */
            private String count_total;

            public String getLevel_ID() {
                return level_ID;
            }

            public void setLevel_ID(String level_ID) {
                this.level_ID = level_ID;
            }

            public String getPerLevel() {
                return perLevel;
            }

            public void setPerLevel(String perLevel) {
                this.perLevel = perLevel;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getConfirmNum() {
                return confirmNum;
            }

            public void setConfirmNum(String confirmNum) {
                this.confirmNum = confirmNum;
            }

            public String getCount_total() {
                return count_total;
            }

            public void setCount_total(String count_total) {
                this.count_total = count_total;
            }
        }

        /**
         * One approval step. ViewLayoutIncomeDetailApproveProcess inflates one row per instance in
         * list order and shows spName, spTime, spOption and spDscription in four text views, so
         * list order is display order.
         */
        public static class SpFloatInfoBean implements Serializable {

            /**
             * spName : 审批人
             * spTime : 审批时间
             * spOption : 审批意见
             * spDscription : 审批说明
             */

            private String spName;
            private String spTime;
            private String spOption;
            private String spDscription;

            public String getSpName() {
                return spName;
            }

            public void setSpName(String spName) {
                this.spName = spName;
            }

            public String getSpTime() {
                return spTime;
            }

            public void setSpTime(String spTime) {
                this.spTime = spTime;
            }

            public String getSpOption() {
                return spOption;
            }

            public void setSpOption(String spOption) {
                this.spOption = spOption;
            }

            public String getSpDscription() {
                return spDscription;
            }

            public void setSpDscription(String spDscription) {
                this.spDscription = spDscription;
            }
        }
    }
}
