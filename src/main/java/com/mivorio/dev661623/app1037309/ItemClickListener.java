package com.mivorio.dev661623.app1037309;

/**
 * Told which grid cell was tapped.
 */
public interface ItemClickListener {

  void onItemClick(int position);
}
