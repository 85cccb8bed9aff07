/*
 * Stand-in for the ad network's configuration: no ad network is rebuilt. It names the one
 * placement that the screens use.
 */
package com.mivorio.dev661623.app1037309;

public final class AdConfig {

  public enum Placement {
    CONTENT
  }

  private AdConfig() {
  }
}
