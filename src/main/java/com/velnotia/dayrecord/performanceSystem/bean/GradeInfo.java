/*
 * Pairs an employee grade label with its grade number, both held as strings.
 */
package com.velnotia.dayrecord.performanceSystem.bean;

import java.io.Serializable;

public class GradeInfo implements Serializable {
    public String grade;
    public String gradeNo;
}
