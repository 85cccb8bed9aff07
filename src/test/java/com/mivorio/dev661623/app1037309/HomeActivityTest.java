/*
 * Checks the home screen's list and the Up navigation of the screens it opens, running each
 * activity under Robolectric. The first test reads all six titles from the list's adapter, taps a
 * row, and builds the grid from the intent the home screen started, which must carry the tapped
 * row's title. The second builds a grid and its viewer directly and compares the Up flag in their
 * action bar options.
 */
package com.mivorio.dev661623.app1037309;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

  @Test
  public void listsTheSixScreensAndOpensTheTappedOne() {

    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    ListView list = home.findViewById(R.id.list);
    // Builds the list's row views so that the shadow's performItemClick has a row to click.
    shadowOf(list).populateItems();
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      titles.add((String) list.getAdapter().getItem(i));
    }
    assertEquals(Arrays.asList("Website", "Blog", "Album One", "Album Two", "Album Three", "Album Four"), titles);

    // Row 2 holds the third title, "Album One", so the started intent must name Gallery218903.
    shadowOf(list).performItemClick(2);
    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(Gallery218903.class.getName(), started.getComponent().getClassName());
    Gallery218903 grid = Robolectric.buildActivity(Gallery218903.class, started).setup().get();
    assertEquals("Album One", grid.getSupportActionBar().getTitle());
  }

  @Test
  public void upLeadsFromAListedScreenBackHomeAndViewersHaveNoUp() {
    Gallery218994 grid = Robolectric.buildActivity(Gallery218994.class).setup().get();
    assertTrue((grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    // android.R.id.home is the id the action bar gives its Up button; selecting it must start the
    // home screen and finish the grid.
    grid.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertEquals(HomeActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    assertTrue(grid.isFinishing());

    Gallery218994_Content viewer = Robolectric.buildActivity(Gallery218994_Content.class).setup().get();
    // The viewer's action bar must have the Up bit cleared, so the masked options are zero.
    assertEquals(0, viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
  }
}
