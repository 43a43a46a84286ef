/*
 * Maps the integer codes of the income approval workflow and of the income type to their Chinese
 * display labels, and maps type labels back to codes. State codes go up in steps of 100, from
 * draft through five approval stages to finished, and Type holds the two income kinds. showType
 * and showState return null for any code outside their constants, while getTypeCode returns -1 for
 * an unknown label.
 */
package com.velnotia.dayrecord.income.bean;

/**
 * 项目收入审批状态封装类
 */
public class IncomeState {

    public static class State {
        public static final int DRAFT = 100;        //草稿
        public static final int UNMANAGER = 200;//交付经理审批中
        public static final int UNDEPARTMANAGER = 300;   //部门经理审批中
        public static final int UNSALES = 400;   //销售审批中
        public static final int UNOPERATIVE = 500;   //运营审批中
        public static final int UNFINANCE = 600;    	//财务复核中
        public static final int FINISH = 700;   //已通过
    }

    public static class Type {
        public static final int CONFIRMINCOME = 100; // 确认收入
        public static final int PREDICTINCOME = 200; // 预估收入
    }

    /**
     * Example: showType(200) hits the PREDICTINCOME case and returns its label, while
     * showType(150) matches no case and returns null.
     */
    public static String showType(int type) {
        String result = null;
        switch (type) {
            case Type.CONFIRMINCOME:
                return "确认收入";
            case Type.PREDICTINCOME:
                return "预估收入";

        }
        return result;
    }

    /**
     * Maps the labels back to the Type codes. Any other label gives -1. type must be non-null.
     */
    public static int getTypeCode(String type) {
        int code = -1;
        // Labels must match exactly, with no trimming, so a label with a trailing space gives -1.
        if (type.equals("预估收入")) {
            code = Type.PREDICTINCOME;
        } else if (type.equals("确认收入")) {
            code = Type.CONFIRMINCOME;
        }
        return code;
    }

    /**
     * 将数字转换成显示的状态
     */
    public static String showState(int state) {
        String result = null;
        // The array order follows the State constants, with index = code / 100 - 1, so UNSALES 400
        // picks index 3. Each case is written out instead of computing that index, so an unknown
        // code such as 800 leaves result null rather than going out of bounds.
        String[] curState = {"草稿", "交付经理审批中", "部门经理审批中", "销售审批中", "运营审批中", "财务复核中", "已通过"};
        switch (state) {
            case State.DRAFT:     // 草稿
                result = curState[0];
                break;
            case State.UNMANAGER:  // 交付经理审批
                result = curState[1];
                break;
            case State.UNDEPARTMANAGER:   // 部门经理审批
                result = curState[2];
                break;
            case State.UNSALES:   // 销售审批
                result = curState[3];
                break;
            case State.UNOPERATIVE:   // 运营审批
                result = curState[4];
                break;
            case State.UNFINANCE:   // 财务复核
                result = curState[5];
                break;
            case State.FINISH:    // 审批流程结束
                result = curState[6];
                break;

        }
        return result;
    }
}
