package com.mivorio.dev661623.app1037309;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

  @Test
  public void listsTheSixScreensAndOpensTheTappedOne() {

    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    ListView list = home.findViewById(R.id.list);
    shadowOf(list).populateItems();
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      titles.add((String) list.getAdapter().getItem(i));
    }
    assertEquals(Arrays.asList("Website", "Blog", "Album One", "Album Two", "Album Three", "Album Four"), titles);

    shadowOf(list).performItemClick(2);
    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(Gallery218903.class.getName(), started.getComponent().getClassName());
    Gallery218903 grid = Robolectric.buildActivity(Gallery218903.class, started).setup().get();
    assertEquals("Album One", grid.getSupportActionBar().getTitle());
  }
}
