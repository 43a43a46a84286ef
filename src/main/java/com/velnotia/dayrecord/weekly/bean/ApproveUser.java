/*
 * Holds the user list from a batch-approval reply. Each UsersBean has an id and a name, read-only
 * through getters. It also has a checked flag that starts false and changes only through
 * setChecked.
 */
package com.velnotia.dayrecord.weekly.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一键审批的返回：仍有未审批周报的员工
 */
public class ApproveUser {

    /**
     * No setter exists here. The value is whatever the object was filled with, and it may be null.
     */
    private List<UsersBean> users;

    public List<UsersBean> getUsers() {
        return users;
    }

    /**
     * 有未审批周报的员工
     */
    public static class UsersBean implements Serializable {
        private String id;
        private String name;
        /**
         * 本地勾选状态
         */
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
