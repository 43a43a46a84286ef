/*
 * Plain data holders for a message-centre response: a list of date groups, each holding its
 * messages, plus a separate list of help items. Message itself has getters only, so its two lists
 * are filled by whatever assigns the fields directly, and they read as null when absent. Status
 * and type arrive as strings. Content, brief and url are typed Object, so they may hold any value
 * and callers must check the type before using them.
 */
package com.velnotia.dayrecord.message.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息中心：cispQueryInfoAction.json 返回的 RSP_BODY
 * infoList 按日期分组的消息，helpList 帮助类消息
 */
public class Message {

    /**
     * Returned as stored, with no null replacement, unlike the detail list getter in
     * MyPerformanceBean.
     */
    private ArrayList<InfoListBean> infoList;
    private ArrayList<HelpListBean> helpList;

    public ArrayList<InfoListBean> getInfoList() {
        return infoList;
    }

    public ArrayList<HelpListBean> getHelpList() {
        return helpList;
    }

    /**
     * 一组消息：日期（yyyy-MM-dd）及当天的消息
     */
    public static class InfoListBean {
        /**
         * Kept as text; nothing here parses or checks the date format.
         */
        private String updateDate;
        private ArrayList<NewListBean> newList;

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public ArrayList<NewListBean> getNewList() {
            return newList;
        }

        public void setNewList(ArrayList<NewListBean> newList) {
            this.newList = newList;
        }

        /**
         * 一条消息，status：0 未读 1 已读；infoTypeNo：1 帮助页面，其他为普通消息
         */
        public static class NewListBean implements Serializable {
            /**
             * infoId has a getter but no setter, unlike the other fields of this class.
             */
            private String infoId;
            private String title;
            private Object content;
            private Object brief;
            private Object url;
            /**
             * Held as a String, so comparisons must use equals on the text, not numeric tests.
             */
            private String status;
            private String infoTypeNo;
            private String infoTypeName;
            private String updateTime;
            // 编辑时是否勾选，仅界面使用
            private boolean check;

            public String getInfoId() {
                return infoId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public Object getContent() {
                return content;
            }

            public void setContent(Object content) {
                this.content = content;
            }

            public Object getBrief() {
                return brief;
            }

            public void setBrief(Object brief) {
                this.brief = brief;
            }

            public Object getUrl() {
                return url;
            }

            public void setUrl(Object url) {
                this.url = url;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getInfoTypeNo() {
                return infoTypeNo;
            }

            public void setInfoTypeNo(String infoTypeNo) {
                this.infoTypeNo = infoTypeNo;
            }

            public String getInfoTypeName() {
                return infoTypeName;
            }

            public void setInfoTypeName(String infoTypeName) {
                this.infoTypeName = infoTypeName;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * Starts false for every new instance, and only setCheck changes it. The field is not
             * transient, so it is written along with the rest when the bean is serialized.
             */
            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }

    /**
     * 帮助类消息，content 为 CISP_WEB 下的页面路径，updateTime 为完整时间 yyyy-MM-dd HH:mm:ss
     */
    public static class HelpListBean {
        /**
         * Exposes getters only and does not implement Serializable, so unlike NewListBean it
         * cannot be put into an Intent extra as a Serializable value.
         */
        private String title;
        private Object content;
        private Object brief;
        private Object url;
        private String status;
        private String infoTypeNo;
        private String infoTypeName;
        private String updateTime;

        public String getTitle() {
            return title;
        }

        public Object getContent() {
            return content;
        }

        public Object getBrief() {
            return brief;
        }

        public Object getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        public String getInfoTypeNo() {
            return infoTypeNo;
        }

        public String getInfoTypeName() {
            return infoTypeName;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
