package com.mivorio.dev661623.app1037309;

import android.app.Application;

/**
 * The application. Classes without a Context of their own, such as FileAssetProvider's error
 * text, reach the resources through getInstance.
 */
public class MivorioApplication extends Application {

  private static MivorioApplication instance;

  public static MivorioApplication getInstance() {

    return instance;
  }

  @Override
  public void onCreate() {

    super.onCreate();
    instance = this;
  }
}
