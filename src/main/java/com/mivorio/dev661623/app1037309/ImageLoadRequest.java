package com.mivorio.dev661623.app1037309;

import android.widget.ImageView;

/**
 * The view that waits for an asset's drawable. The drawable reaches it only while the view's tag
 * still names that asset path.
 */
public class ImageLoadRequest {

  final ImageView imageView;
  final String assetPath;

  public ImageLoadRequest(ImageView imageView, String assetPath) {

    this.imageView = imageView;
    this.assetPath = assetPath;
  }
}
