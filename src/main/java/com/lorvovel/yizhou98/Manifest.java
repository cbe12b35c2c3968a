/*
 * Holds permission name strings as constants in a nested permission class, for code that refers to
 * them by field.
 */
package com.lorvovel.yizhou98;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.lorvovel.yizhou98.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.lorvovel.yizhou98.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.lorvovel.yizhou98.permission.MIPUSH_RECEIVE";
  }
}
