/*
 * Exposes the app's custom message permission name as a constant.
 */
package com.lannonor.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lannonor.app.permission.JPUSH_MESSAGE";
  }
}
