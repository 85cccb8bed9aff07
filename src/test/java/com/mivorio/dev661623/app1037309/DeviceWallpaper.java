package com.mivorio.dev661623.app1037309;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;

/**
 * The device's wallpaper service: takes the new wallpaper and announces the change as the system
 * does. Robolectric's own WallpaperManager shadow needs a class that SDK 35 lacks.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper {

  static byte[] current;

  @Implementation
  protected static WallpaperManager getInstance(Context context) {
    return ReflectionHelpers.callConstructor(WallpaperManager.class);
  }

  @Implementation
  protected void setStream(InputStream data) throws IOException {
    current = data.readAllBytes();
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
  }
}
