/*
 * Subclass of RecyclerView that first runs the superclass's own detach handling and then removes
 * its adapter, so the adapter and its bound views are dropped once the view leaves the window. The
 * three constructors only forward to the superclass.
 */
package com.mivorio.dev661623.app1037309;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView which detaches its adapter when it is detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {

  public DetachingRecyclerView(Context context) {
    super(context);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onDetachedFromWindow() {

    super.onDetachedFromWindow();
    // Passing true removes and recycles the current child views. With a null adapter the list
    // stays empty until an adapter is set again.
    swapAdapter(null, true);
  }
}
