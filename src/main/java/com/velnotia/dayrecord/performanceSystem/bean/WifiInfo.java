/*
 * Pairs a Wi-Fi network name with its identifier, both held as strings.
 */
package com.velnotia.dayrecord.performanceSystem.bean;

import java.io.Serializable;

public class WifiInfo implements Serializable {
    public String wifiName;
    public String wifiID;
}
