/*
 * One page of the workflow list parsed from JSON. The paging values arrive as strings, and only
 * the wfs list has a getter. WfsBean is Serializable, so an item can travel in an Intent or
 * Bundle.
 */
package com.velnotia.dayrecord.collaborative_office.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 协同办公待办列表（getwfpages）的一页
 */
public class OfficeMattersInfo {
    private String pagesize;
    private String count;
    private String ishavepre;
    private String pagecount;
    private String pageindex;
    private String ishavenext;
    private List<WfsBean> wfs;

    /**
     * Null when the response lacks wfs; CollaborativeUtil treats null and an empty list the same
     * way, as noData.
     */
    public List<WfsBean> getWfs() {
        return wfs;
    }

    /**
     * 一条流程：编号、标题、类型、当前状态、创建人、创建与接收时间，isnew 为 "1" 时未读
     */
    public static class WfsBean implements Serializable {
        private String createtime;
        private String implev;
        private String status;
        private String recivetime;
        private String wfid;
        private String creatorpic;
        private String wftype;
        private String wftitle;
        private String isnew;
        private String creator;

        public String getStatus() {
            return status;
        }

        public String getRecivetime() {
            return recivetime;
        }

        public String getWfid() {
            return wfid;
        }

        public String getWftype() {
            return wftype;
        }

        public String getWftitle() {
            return wftitle;
        }

        public String getIsnew() {
            return isnew;
        }

        /**
         * The only setter, so a caller can mark an item read in place and the adapter hides its
         * marker on the next bind.
         */
        public void setIsnew(String isnew) {
            this.isnew = isnew;
        }

        public String getCreator() {
            return creator;
        }
    }
}
