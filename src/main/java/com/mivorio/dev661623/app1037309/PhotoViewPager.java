package com.mivorio.dev661623.app1037309;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewers' pager. They clear cachedPage when a page is selected.
 */
public class PhotoViewPager extends ViewPager {

  Object cachedPage;

  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
