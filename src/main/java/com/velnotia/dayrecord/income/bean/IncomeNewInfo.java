/*
 * Serializable data object for one project (contract) eligible for a monthly income entry, with
 * its per-level prices in DetailBean. IncomeActivity builds these from the server's JSON array
 * through JsonUtil and hands the list to the first add step. All values are kept as text, so any
 * parsing of amounts or dates is left to the code that uses them. Being Serializable, the object
 * and its DetailBean entries can travel in an Intent or Bundle.
 */
package com.velnotia.dayrecord.income.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增收入：可做月度收入确认的项目（合同）及其人员级别单价，第一步、第二步在此对象上修改
 */
public class IncomeNewInfo implements Serializable {

    /**
     * project_ID : 项目id（草稿时为收入记录id）
     * project_code : 项目编号
     * project_name : 项目名称
     * pline_ID : 平台id
     * pline_name : 平台名称
     * contract_ID : 合同id
     * contract_code : 合同编号
     * contract_name : 合同名称
     * data_date : 发生月份 yyyyMM
     * amount_type : 收入类型 100确认收入 200预估收入
     * adjust_amount : 收入调整金额，有正负
     * total_amount : 总金额
     * description : 收入说明
     * path : 服务器上的附件路径
     * detail : 人员级别
     */

    private String project_ID;
    private String project_code;
    private String project_name;
    private String pline_ID;
    private String pline_name;
    private String contract_ID;
    private String contract_code;
    private String contract_name;
    private String data_date;
    private String amount_type;
    /**
     * Signed value kept as text.
     */
    private String adjust_amount;
    /**
     * Stored as given; this class does not recompute it from the detail subtotals or the
     * adjustment.
     */
    private String total_amount;
    private String description;
    private String path;
    /**
     * Starts as an empty list, so a freshly built object has no null detail.
     */
    private List<DetailBean> detail = new ArrayList<>();

    public void setProject_ID(String project_ID) {
        this.project_ID = project_ID;
    }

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

    public String getPline_ID() {
        return pline_ID;
    }

    public void setPline_ID(String pline_ID) {
        this.pline_ID = pline_ID;
    }

    public String getPline_name() {
        return pline_name;
    }

    public void setPline_name(String pline_name) {
        this.pline_name = pline_name;
    }

    public String getContract_ID() {
        return contract_ID;
    }

    public void setContract_ID(String contract_ID) {
        this.contract_ID = contract_ID;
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

    public String getAmount_type() {
        return amount_type;
    }

    public void setAmount_type(String amount_type) {
        this.amount_type = amount_type;
    }

    public String getAdjust_amount() {
        return adjust_amount;
    }

    public void setAdjust_amount(String adjust_amount) {
        this.adjust_amount = adjust_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the live list, so edits made through it change this object.
     */
    public List<DetailBean> getDetail() {
        return detail;
    }

    /**
     * Stores the reference as passed, null included; it is not copied.
     */
    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    /**
     * 一个人员级别：单价、单位、确认数量（"0"表示未填）、小计
     */
    public static class DetailBean implements Serializable {

        /**
         * uuid : 人员级别id
         * perLevel : 人员级别
         * price : 单价
         * unit : 单位
         * confirmNum : 确认数量
         * count_total : 小计
         */

        private String uuid;
        private String perLevel;
        /**
         * Kept as text, like every other field in this class.
         */
        private String price;
        private String unit;
        private String confirmNum;
        /**
         * Kept as given; it is not derived from price and confirmNum here, so whoever changes
         * either must update it too.
         */
        private String count_total;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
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
}
