package com.velnotia.dayrecord;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name built from the application id. It must match the one declared in the
     * manifest.
     */
    public static final String dayrecord = "getui.permission.GetuiService.com.velnotia.dayrecord";
  }
}
