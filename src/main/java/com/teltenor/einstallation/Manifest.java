/*
 * Declares the app's JPush message permission name as a compile-time string constant.
 */
package com.teltenor.einstallation;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.teltenor.einstallation.permission.JPUSH_MESSAGE";
  }
}
