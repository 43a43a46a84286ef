/*
 * Holds the module menu parsed after a collaborative-office login; CollaborativeUtil treats a
 * non-empty modules list as the user having permission.
 */
package com.velnotia.dayrecord.collaborative_office.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 协同办公菜单：登录协同办公后取得的模块列表
 */
public class Menu {
    /**
     * Stays null when the response has no modules key, so callers check for null before reading
     * the size.
     */
    private List<ModulesBean> modules;

    public List<ModulesBean> getModules() {
        return modules;
    }

    /**
     * 一个模块：名称、模块编号、范围和图标名（待办事宜的图标名为 icontab_todolist）
     */
    public static class ModulesBean implements Serializable {
        private String label;
        private String module;
        private String scope;
        private String iconname;

        public String getLabel() {
            return label;
        }

        public String getModule() {
            return module;
        }

        public String getScope() {
            return scope;
        }

        public String getIconname() {
            return iconname;
        }
    }
}
