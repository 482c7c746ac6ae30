/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.welrerel.softwareupdatemanager;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.welrerel.softwareupdatemanager.permission.C2D_MESSAGE";
  }
}
