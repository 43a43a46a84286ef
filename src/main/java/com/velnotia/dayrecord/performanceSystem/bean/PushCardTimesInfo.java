/*
 * Records one punch slot: whether it is still unpunched, plus its time and place.
 */
package com.velnotia.dayrecord.performanceSystem.bean;

import java.io.Serializable;

public class PushCardTimesInfo implements Serializable {
    public String isCrd;              //true未打卡 false已打卡
    public String punchCardTime;    //打卡时间
    public String punchPlace;
}
