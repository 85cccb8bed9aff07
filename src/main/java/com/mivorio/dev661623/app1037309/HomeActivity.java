/*
 * Home screen: reads the activity_000_classes array of class names, looks up each class's manifest
 * label through the PackageManager, and lists those labels, so that a tap launches the class at
 * the same position through Navigator. The base class's onCreate sets the home_main layout and the
 * toolbar before the list is filled. No Up arrow is shown because isParentReachable returns false.
 */
package com.mivorio.dev661623.app1037309;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start: lists the top-level screens of activity_000_classes by their titles and opens the
 * tapped one.
 */
public class HomeActivity extends MivorioActivity {

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Home";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.app_name);
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return false;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.home_main);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // super.onCreate must run first: it inflates home_main through the setContentView() hook and
    // installs the toolbar that setToolbarTitle writes to.
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.app_name);

    // titles[i] is filled from classNames[i], so a list position and a class index always match
    // for the click handler.
    final String[] classNames = getParentClassNamesArray();
    String[] titles = new String[classNames.length];
    PackageManager packageManager = getPackageManager();
    for (int i = 0; i < classNames.length; i++) {
      try {
        titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0)
            .loadLabel(packageManager).toString();
      }
      catch (PackageManager.NameNotFoundException e) {
        // A class name that the manifest does not declare fails screen creation with the missing
        // name in the message, instead of showing an empty row.
        throw new IllegalStateException("Not in the manifest: " + classNames[i], e);
      }
    }

    ListView list = (ListView) findViewById(R.id.list);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes classNames directly, which holds only because the adapter was built
        // from titles in the same order.
        Navigator.launch(HomeActivity.this, new Intent().setClassName(HomeActivity.this, classNames[position]));
      }
    });
  }
}
