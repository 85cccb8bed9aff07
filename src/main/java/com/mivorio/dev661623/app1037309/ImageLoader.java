package com.mivorio.dev661623.app1037309;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared loader of asset photos. Decoding goes through Glide, so the decode format that
 * GlideConfiguration sets applies, and decoded drawables are cached by asset path.
 */
public final class ImageLoader {

  private static ImageLoader instance;

  private final Context context;
  private final Map<String, BitmapDrawable> cache = new HashMap<>();

  private ImageLoader(Context context) {

    this.context = context;
  }

  public static synchronized ImageLoader getInstance(Context context) {

    if (instance == null) {
      instance = new ImageLoader(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Returns the cached drawable of the asset. Otherwise returns null, decodes the asset and sets it
   * on the request's view if the view's tag still names the asset.
   */
  public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadRequest request) {

    BitmapDrawable drawable = cache.get(assetPath);
    if (drawable != null) {
      return drawable;
    }
    Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap().into(new SimpleTarget<Bitmap>() {

      @Override
      public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {

        BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
        cache.put(assetPath, loaded);
        if (assetPath.equals(request.imageView.getTag())) {
          request.imageView.setImageDrawable(loaded);
        }
      }
    });
    return null;
  }
}
