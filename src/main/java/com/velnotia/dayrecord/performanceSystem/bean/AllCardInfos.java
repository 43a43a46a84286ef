/*
 * Groups one date's audit entries with the display and selection flags used when several are
 * reviewed together; it is serializable because AuditInfo is.
 */
package com.velnotia.dayrecord.performanceSystem.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AllCardInfos implements Serializable {
    public String                  punchCardDate;//条目的日期
    public ArrayList<AuditInfo> punchCardInfo;//审核内容列表
    public boolean isclick;//是否显示详情
    public boolean open;//打开审核项目
    public boolean PisChoose;//是否选中 主要用于一个流程中几个一起审核时使用
    public boolean show;//是否显示 主要用于一个流程中几个一起审核时使用
}
