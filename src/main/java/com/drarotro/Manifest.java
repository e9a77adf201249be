/*
 * Holds this app package's GCM C2D_MESSAGE permission name.
 */
package com.drarotro;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.drarotro.app.theverge.gcm.permission.C2D_MESSAGE";
  }
}
