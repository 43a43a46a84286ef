/*
 * Holds login credentials, employee name and request state as public fields.
 */
package com.velnotia.dayrecord.login.bean;

public class Login {
    public String username;
    public String password;
    public String employeeName;
    public String checkcode;
    public boolean inthread;
    public Object errorobj;
}
