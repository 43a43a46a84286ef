/*
 * Holds one string through a public field and a getter and setter.
 */
package com.velnotia.dayrecord.message;

public class UpdateMessage {
    public String Mydata;
    public void setMydata(String str){
        this.Mydata = str;
    }
    public String getMydata(){
        return this.Mydata;
    }
}
