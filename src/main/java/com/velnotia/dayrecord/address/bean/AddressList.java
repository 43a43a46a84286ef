/*
 * Models the address-book JSON response, whose data array becomes a list of Address entries. The
 * same Address class is also the ORMLite entity for table TelDbOrm, so one object type serves the
 * parsed response, the stored rows, the department adapters and the pinyin sorter. pinyin and
 * sortLetters are the only fields with setters.
 */
package com.velnotia.dayrecord.address.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录接口返回：{"data":[员工,…]}
 */
public class AddressList {

    private List<Address> data;

    public List<Address> getData() {
        return data;
    }

    /**
     * 通讯录员工，本地存于表TelDbOrm；列名即字段名（TelOrmDao按id、subDepartment、department查询）
     */
    @DatabaseTable(tableName = "TelDbOrm")
    public static class Address implements Serializable {

        /**
         * The database assigns this id when a row is inserted; being an Integer rather than an int
         * lets it stay null before that.
         */
        @DatabaseField(generatedId = true)
        private Integer id;
        /** 姓名 */
        @DatabaseField
        private String employeeName;
        /** 二级部门 */
        @DatabaseField
        private String department;
        /** 一级部门 */
        @DatabaseField
        private String subDepartment;
        /** 职位 */
        @DatabaseField
        private String position;
        /** 头像相对地址 */
        @DatabaseField
        private String headUrl;
        @DatabaseField
        private String phoneNum;
        /** 姓名拼音 */
        @DatabaseField
        private String pinyin;
        /** 首字母（A-Z或#） */
        @DatabaseField
        private String sortLetters;

        /**
         * ORMLite needs a no-argument constructor to build the objects for rows it reads from the
         * table.
         */
        public Address() {
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getDepartment() {
            return department;
        }

        public String getSubDepartment() {
            return subDepartment;
        }

        public String getPosition() {
            return position;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }
    }
}
