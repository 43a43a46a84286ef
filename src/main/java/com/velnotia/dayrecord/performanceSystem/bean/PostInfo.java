/*
 * Pairs a position number with its position type name.
 */
package com.velnotia.dayrecord.performanceSystem.bean;

import java.io.Serializable;

public class PostInfo implements Serializable {
    public String positionNo;
    public String positionTypeName;
}
