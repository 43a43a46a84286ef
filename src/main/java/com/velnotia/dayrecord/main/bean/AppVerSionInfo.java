/*
 * Holds one app version record as public fields, one per property, named to match the keys of a
 * JSON reply. Every value is kept as a String, including sizes, version numbers and the
 * latest-version flag.
 */
package com.velnotia.dayrecord.main.bean;

public class AppVerSionInfo {
    public String appFileSize;
    public String appDescription;
    public String appScreenshots;
    public String appFileKey;
    public String appFileName;
    public String appUpdated;
    public String appVersion;
    public String appCreated;
    public String appKey;
    public String appVersionNo;
    public String appIsLastest;
    public String appBuildVersion;
    public String appName;
    public String appShortcutUrl;
    public String appType;
    public String appIcon;
    public String appPassword;
    public String appUpdateDescription;
    public String appIdentifier;
    public String appLauncherActivity;
}
