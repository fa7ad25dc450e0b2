/*
 * Holds the permission name strings of this app package as constants, so code can avoid literal
 * text.
 */
package com.calsanix.info.phone;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.calsanix.info.phone.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.calsanix.info.phone.MAPS_RECEIVE";
  }
}
