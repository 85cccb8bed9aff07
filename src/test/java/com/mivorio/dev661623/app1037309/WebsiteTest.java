package com.mivorio.dev661623.app1037309;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import static com.mivorio.dev661623.app1037309.Screens.click;
import static com.mivorio.dev661623.app1037309.Screens.latestDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The two website screens, each as the home screen starts it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebsiteTest {

  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static List<Object[]> screens() {
    // Each pair is an activity class name and the title its action bar must show.
    return Arrays.asList(new Object[][] {{"Website782425", "Website"}, {"Website782426", "Blog"}});
  }

  private final String screen;
  private final String title;
  private ActivityController<? extends MivorioActivity> controller;
  private MivorioActivity activity;
  private WebView webView;
  /**
   * Read from the shadow after setup, so it is the client the activity installed, which the tests
   * call in the WebView's place.
   */
  private WebViewClient client;

  public WebsiteTest(String screen, String title) {
    this.screen = screen;
    this.title = title;
  }

  @Before
  public void startFromHome() {
    // Every test begins from this start; a test that needs other extras calls start again, which
    // replaces all four fields.
    start(Screens.fromHome(screen));
  }

  @SuppressWarnings("unchecked")
  private void start(Intent intent) {
    // The cast goes through a plain wildcard because the activity class is only known by name at
    // run time.
    controller = (ActivityController<? extends MivorioActivity>) (ActivityController<?>) Robolectric.buildActivity(activityClass(), intent).setup();
    activity = controller.get();
    webView = activity.findViewById(R.id.webView1);
    client = shadowOf(webView).getWebViewClient();
    // Drains work the activity posted during setup before the test body runs.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @SuppressWarnings("unchecked")
  private Class<? extends MivorioActivity> activityClass() {
    try {
      return (Class<? extends MivorioActivity>) Class.forName(getClass().getPackage().getName() + "." + screen);
    }
    catch (ClassNotFoundException e) {
      // A missing class fails the test instead of surfacing as a checked exception.
      throw new AssertionError(e);
    }
  }

  private String page(String name) {
    return "file:///android_asset/" + screen + "/" + name;
  }

  private Intent follow(String url) {
    // True means the client handled the URL itself rather than letting the WebView load it; the
    // URL doubles as the failure message.
    assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void showsItsLocalPageWithItsTitle() {
    assertEquals(page("index.html"), shadowOf(webView).getLastLoadedUrl());
    assertEquals(title, activity.getSupportActionBar().getTitle());
  }

  @Test
  public void navigationPageExtraShowsThatPage() {
    // The extra "/about.html" must make the screen load about.html from its own asset folder
    // instead of index.html.
    start(Screens.fromHome(screen).putExtra(IntentHelper.EXTRA_NAVIGATION_PAGE, "/about.html"));
    assertEquals(page("about.html"), shadowOf(webView).getLastLoadedUrl());
  }

  @Test
  public void recreationRestoresTheWebViewState() {
    shadowOf(webView).pushEntryToHistory(page("index.html"));
    shadowOf(webView).pushEntryToHistory(page("about.html"));
    Bundle state = new Bundle();
    controller.saveInstanceState(state);
    // A bare intent shows that the restored page comes from the saved bundle, not from the intent
    // that started the screen.
    ActivityController<? extends MivorioActivity> again = Robolectric.buildActivity(activityClass(), new Intent()).setup(state);
    WebView restored = again.get().findViewById(R.id.webView1);
    assertEquals(page("about.html"), restored.getUrl());
  }

  @Test
  public void refreshShowsBusyWhileLoadingAndReloadsTheCurrentPage() {
    // While a page loads, the refresh item shows a ProgressBar as its action view, and finishing
    // the load clears it.
    client.onPageStarted(webView, page("about.html"), null);
    assertTrue(refreshItem().getActionView() instanceof ProgressBar);
    client.onPageFinished(webView, page("about.html"));
    assertNull(refreshItem().getActionView());

    // Refresh must load about.html again, the page the client last saw start and finish, not the
    // index.html just passed to loadUrl.
    webView.loadUrl(page("index.html"));
    activity.onOptionsItemSelected(refreshItem());
    assertEquals(page("about.html"), shadowOf(webView).getLastLoadedUrl());
  }

  @Test
  public void backStepsThroughHistoryBeforeLeaving() {
    // With two history entries, the first Back steps back a page and keeps the activity, and the
    // second finds no history left and finishes it.
    shadowOf(webView).pushEntryToHistory(page("index.html"));
    shadowOf(webView).pushEntryToHistory(page("about.html"));
    pressBack();
    assertEquals(page("index.html"), webView.getUrl());
    assertFalse(activity.isFinishing());

    pressBack();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void afterTheRendererDiesStateStillSavesAndBackLeaves() {
    // True reports the renderer's death as handled; after that, saving state must not throw and
    // Back must still finish the activity.
    assertTrue(client.onRenderProcessGone(webView, null));
    controller.saveInstanceState(new Bundle());
    pressBack();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void linksGoToTheirApps() {
    // A tel: link becomes ACTION_DIAL with the same URI.
    Intent dial = follow("tel:5551234");
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals(Uri.parse("tel:5551234"), dial.getData());
    // The mailto, geo, market and vnd.youtube links become ACTION_VIEW with the link unchanged as
    // data.
    for (String link : new String[] {"mailto:a@example.com", "geo:0,0?q=Main", "market://details?id=x", "vnd.youtube:abc"}) {
      Intent view = follow(link);
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals(link, view.getDataString());
    }
    // Both SMS schemes become ACTION_SENDTO with the link as data.
    for (String link : new String[] {"sms:5551234", "smsto:5551234"}) {
      Intent sms = follow(link);
      assertEquals(Intent.ACTION_SENDTO, sms.getAction());
      assertEquals(link, sms.getDataString());
    }
  }

  @Test
  public void appLinksOpenTheAppsScreens() {
    Intent grid = follow("mivorio://Gallery218903");
    assertEquals(Gallery218903.class.getName(), grid.getComponent().getClassName());
    Intent blog = follow("mivorio://Website782426/about.html");
    assertEquals(Website782426.class.getName(), blog.getComponent().getClassName());
    assertEquals("/about.html", blog.getStringExtra(IntentHelper.EXTRA_NAVIGATION_PAGE));
  }

  @Test
  public void unknownAppScreenShowsTheFailedToast() {
    // An unknown host is still consumed; it starts nothing and shows the failure toast with the
    // full URL.
    assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Nowhere"));
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertEquals("Failed to open mivorio://Nowhere", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void linkThatNoAppTakesShowsItsToast() {
    // With activity checks on, a start that no installed activity can take fails, so each scheme's
    // own toast appears.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    String[][] cases = {
        {"tel:5551234", "No dialer is available on this device."},
        {"mailto:a@example.com", "No email app is set up on this device."},
        {"geo:0,0", "No app was found to open this map location."},
        {"market://details?id=x", "No app was found to open this store link."},
        {"vnd.youtube:abc", "No app was found to open this link."},
        {"sms:5551234", "No app was found to open this link."}};
    for (String[] c : cases) {
      assertTrue(client.shouldOverrideUrlLoading(webView, c[0]));
      // The URL is the assertion message, so a mismatch names the scheme that failed.
      assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
    }
  }

  @Test
  public void webLinksStayAndAboutBlankReplaysTheLastLink() {
    // An ordinary page link returns false and loads in the WebView; about:blank is consumed and
    // reloads the last link the client saw.
    assertFalse(client.shouldOverrideUrlLoading(webView, page("about.html")));
    assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
    assertEquals(page("about.html"), shadowOf(webView).getLastLoadedUrl());

    // Once a tel: link is the last one followed, about:blank replays it as a dial intent.
    follow("tel:5551234");
    Intent replay = follow("about:blank");
    assertEquals(Intent.ACTION_DIAL, replay.getAction());
  }

  @Test
  public void loadErrorBlanksThePageAndOffersRetry() {
    client.onPageStarted(webView, page("about.html"), null);
    // An error for the page being loaded blanks the WebView and shows the No Internet connection
    // dialog; its positive button reloads about.html.
    client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page("about.html"));
    assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    AlertDialog dialog = latestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("No Internet connection", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    click(DialogInterface.BUTTON_POSITIVE);
    assertEquals(page("about.html"), shadowOf(webView).getLastLoadedUrl());

    // The same error shows a new dialog, and its negative button only dismisses it.
    client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page("about.html"));
    AlertDialog second = latestDialog();
    click(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(second.isShowing());
  }

  @Test
  public void errorsOfOtherUrlsAreIgnored() {
    client.onPageStarted(webView, page("about.html"), null);
    // The error names a URL other than the page that started, so the WebView keeps index.html and
    // no dialog appears.
    client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/logo.png");
    assertEquals(page("index.html"), shadowOf(webView).getLastLoadedUrl());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void loadErrorWhilePausedBlanksWithoutDialog() {
    // While the activity is paused, the page is still blanked but no dialog is shown.
    controller.pause();
    client.onPageStarted(webView, page("about.html"), null);
    client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page("about.html"));
    assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    assertNull(ShadowDialog.getLatestDialog());
  }

  /**
   * Records the answer given to the WebView's callback; allowed stays null until invoke runs, so a
   * test can tell no answer yet from a denial.
   */
  private static final class Answer implements GeolocationPermissions.Callback {
    String origin;
    Boolean allowed;

    @Override
    public void invoke(String origin, boolean allow, boolean retain) {
      this.origin = origin;
      this.allowed = allow;
    }
  }

  private Answer prompt() {
    Answer answer = new Answer();
    // Calls the activity's chrome client as the WebView would when a page asks for location.
    shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", answer);
    return answer;
  }

  /**
   * Both location permissions, in the order the tests pass them to onRequestPermissionsResult.
   */
  private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

  @Test
  public void locationIsGrantedWhenBothPermissionsAreHeld() {
    // With both permissions already held, the prompt answers at once and allows the origin.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    Answer answer = prompt();
    assertEquals("https://example.com", answer.origin);
    assertTrue(answer.allowed);
  }

  @Test
  public void locationIsRequestedAndTheAnswerGoesToThePage() {
    Answer answer = prompt();
    assertNull(answer.allowed);
    // Without them, the prompt requests permission with code 1 and leaves the page waiting for an
    // answer.
    assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    activity.onRequestPermissionsResult(1, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    assertTrue(answer.allowed);

    Answer denied = prompt();
    // One denied result out of two denies the page, and so does an empty result array.
    activity.onRequestPermissionsResult(1, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
    assertFalse(denied.allowed);

    Answer interrupted = prompt();
    activity.onRequestPermissionsResult(1, LOCATION, new int[0]);
    assertFalse(interrupted.allowed);
  }

  @Test
  public void locationRationaleAsksFirstAndItsNegativeOrCancelDenies() {
    // With rationale flagged for both permissions, a dialog comes first and the request follows
    // only from its positive button.
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);

    prompt();
    assertNull(shadowOf(activity).getLastRequestedPermission());
    click(DialogInterface.BUTTON_POSITIVE);
    assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

    Answer negative = prompt();
    click(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(negative.allowed);

    Answer cancelled = prompt();
    // Cancelling the dialog, then draining the looper so its listener runs, must also deny.
    latestDialog().cancel();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(cancelled.allowed);
  }

  @Test
  public void downloadsGoToAnAppForTheTypeElseToTheBrowser() {
    String url = "https://example.com/menu.pdf";
    // With activity checks off, the ACTION_VIEW intent carrying the PDF type is started as is.
    shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
    Intent viewer = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    assertEquals("application/pdf", viewer.getType());

    // Once unresolvable starts fail, only the registered https browser can take the download, so
    // the retry must open the bare URL with no type.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ComponentName browser = new ComponentName("browser", "browser.Browser");
    IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
    web.addCategory(Intent.CATEGORY_DEFAULT);
    web.addDataScheme("https");
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
    shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Uri.parse(url), opened.getData());
    assertNull(opened.getType());
  }

  private void pressBack() {
    // Sends a down event and then an up event, as one key press; idle then runs anything the Back
    // handling posted.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The toolbar's refresh item, once the options menu exists. */
  private MenuItem refreshItem() {
    return activity.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.refresh);
  }
}
