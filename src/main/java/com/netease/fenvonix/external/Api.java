/*
 * Holds one HubApi, created at class load and returned by getInstance.
 */
package com.netease.fenvonix.external;

import fenvonix.core.HubDelegate;

public final class Api {

  public static final HubApi sInstance = new HubDelegate();

  public static HubApi getInstance() {
    return sInstance;
  }
}
