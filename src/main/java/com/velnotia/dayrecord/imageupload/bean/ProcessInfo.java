/*
 * Immutable holder for a workflow request's id, type id and name, set once in the constructor and
 * read through getters.
 */
package com.velnotia.dayrecord.imageupload.bean;

/**
 * 扫码绑定的流程：requestid、workflowid、requestname
 */
public class ProcessInfo {
    private String proId;//流程请求id
    private String proType;//流程类型id
    private String proName;//流程名称

    public ProcessInfo(String proId, String proType, String proName) {
        this.proId = proId;
        this.proType = proType;
        this.proName = proName;
    }

    public String getProId() {
        return proId;
    }

    public String getProType() {
        return proType;
    }

    public String getProName() {
        return proName;
    }
}
