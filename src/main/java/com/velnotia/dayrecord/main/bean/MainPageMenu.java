/*
 * Immutable menu entry that pairs a function id with the resource ids of its label and its icon.
 */
package com.velnotia.dayrecord.main.bean;

/**
 * 首页菜单项：功能id、名称（字符串资源）、图标（图片资源）；
 * 以 {"id":..,"name":..,"icon":..} 的形式保存在SharedPreferences中
 */
public class MainPageMenu {
    private int id;
    /**
     * name holds a string resource id, not text, so callers resolve it through resources.
     */
    private int name;
    private int icon;

    public MainPageMenu(int id, int name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
