package com.mivorio.dev661623.app1037309;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen. onCreate calls the setContentView() hook, so subclasses can look up their
 * views right after super.onCreate. The layout's Toolbar becomes the action bar, and a screen whose
 * parent is reachable shows an Up arrow that leads back to the home screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

  /**
   * Tells whether an activity may navigate up: its class must be one of the names in its
   * getParentClassNamesArray().
   */
  public static class NavigationHelper {

    public boolean isReachable(MivorioActivity activity, String style) {

      return Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
    }
  }

  protected abstract boolean getHandleCustomWindowColor();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract String getActivityTitleForAnalytics();

  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isToolbarEnabled();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract void setContentView();

  /**
   * The theme overlay applied to detail screens.
   */
  protected int getDetailOverridesResId() {

    return R.style.DetailOverrides_UnpinnedNoImage;
  }

  public void onDelayedAdLoad() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    if (isDetailActivity()) {
      getTheme().applyStyle(getDetailOverridesResId(), true);
    }
    super.onCreate(savedInstanceState);
    setContentView();
    if (isToolbarEnabled()) {
      setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
      getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  protected void setToolbarTitle(int resId) {

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(resId);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == android.R.id.home && isParentReachable()) {
      Intent home = new Intent(this, HomeActivity.class);
      home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      Navigator.launch(this, home);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
