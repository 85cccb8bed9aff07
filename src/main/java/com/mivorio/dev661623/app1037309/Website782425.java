/*
 * Shows a web page inside a WebView and decides, link by link, whether the page loads it or
 * another app opens it. onCreate configures the WebView and picks the first page from an asset
 * path in the intent, saved state or a configured URL. AppWebViewClient sends tel, mail, map,
 * market, video and similar links to external intents, and it keeps lastUrl and currentUrl so
 * blank pages, refresh and retry can find the real page again. AppWebChromeClient holds a pending
 * geolocation prompt in geoCallback and geoOrigin until onRequestPermissionsResult answers it.
 * Page start and finish events toggle a progress view on the toolbar's refresh item.
 */
package com.mivorio.dev661623.app1037309;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website782425 extends MivorioActivity {

	/**
	 * Both location permissions are requested together under request code 1, which is the code
	 * onRequestPermissionsResult matches to answer a pending geolocation prompt.
	 */
	private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                       Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * -1 means the theme is not resolved yet; onCreate looks it up only in that case.
     */
    int themeId = -1;
	private int unusedIndex = -1;
	/**
	 * Static, so every instance of this activity shares one helper; it only answers whether the
	 * parent screen is reachable.
	 */
	private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();
	WebView webView;
	/**
	 * URL of the last page that started loading, other than about:blank; refresh and the offline
	 * retry reload this instead of the blank placeholder.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; the offline dialog is built only while this is true.
	 */
	private boolean resumed;
	MenuItem refreshItem;
	private boolean nativeIntentsEnabled = false;
	/**
	 * Lets onCreateOptionsMenu restart the spinner when the menu is created after a load has
	 * already begun.
	 */
	private boolean pageLoading = false;
	private boolean geolocationEnabled = true;
	private boolean zoomEnabled = true;
	/**
	 * Pending geolocation answer: set while runtime permission is asked, answered and cleared in
	 * onRequestPermissionsResult.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Looks up a public no-argument WebView method by name at run time and calls it; if it is
     * missing or throws, nothing happens, and nothing is tried when webView is null, as after a
     * renderer crash.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    protected String getActivityTitleForAnalytics()  { return getString(R.string.Website782425_activity_title); }

    @Override
    public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }
	@Override protected boolean isToolbarEnabled() { return true; }
	@Override protected boolean isDetailActivity() {return false;}
	
	@Override
	protected boolean isParentReachable() {
		return activityHelper.isReachable(this, "material");
	}
	
	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}
	
	@Override protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

    @Override 
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);

        // Looked up only while still -1, so a value set earlier is kept.
        if (themeId == -1) {
            themeId = AppIdProvider.getThemeId(this);
        }

        setToolbarTitle(R.string.Website782425_activity_title);

        // Must run before the CookieSyncManager.getInstance calls in onResume, onPause and
        // onPageFinished, which need an existing instance.
        CookieSyncManager.createInstance(this);

        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new AppWebChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new AppWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // From Lollipop on, mixed HTTP content is allowed on HTTPS pages in compatibility mode and
        // third-party cookies are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // zoomEnabled drives the four zoom and viewport settings together; the on-screen zoom
        // buttons stay hidden even when pinch zoom is on.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads go to another app by URL and MIME type; if none handles the type, the URL is
        // opened through IntentHelper instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No app found to open the downloaded file, try external browser:
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });

        String page = "";
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra(IntentHelper.EXTRA_NAVIGATION_PAGE);
        }
        if (page != null && !page.equals("")) {
            page = "file:///android_asset/Website782425" + page;
            webView.loadUrl(page);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Website782425_webview_content));
        }

        // onDelayedAdLoad repeats this same banner load.
        LinearLayout banner = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, banner, AdConfig.Placement.CONTENT);
	}

    private final class AppWebChromeClient extends WebChromeClient {
        @SuppressWarnings("deprecation")
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Each time storage runs out, the new quota is twice the estimated size; an estimate
            // of 5 MB grants 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * With both location permissions already granted, the origin is allowed at once and the
         * WebView is told not to remember the answer. Otherwise the callback and origin are stored
         * and permission is requested, either directly or after a rationale dialog. With
         * geolocationEnabled false every prompt is refused.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ActivityCompat.checkSelfPermission(Website782425.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(Website782425.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    geoCallback = callback;
                    geoOrigin = origin;
                    // The system request goes out directly unless Android says a rationale should
                    // be shown for either permission.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Website782425.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(Website782425.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // We can request the permissions immediately:
                        ActivityCompat.requestPermissions(Website782425.this, locationPermissions, 1);
                    } else {
                        // Request it with the reason showing
                        final String question = getString(R.string.location_permission_request);
                        // OK starts the system request, whose answer arrives later in
                        // onRequestPermissionsResult; Cancel denies at once through the stored
                        // fields.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website782425.this, locationPermissions, 1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        // Dismissing the dialog is treated like Cancel, so the stored prompt still
                        // gets an answer.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Website782425.this)
                                .setMessage(question)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        geoCallback.invoke(geoOrigin, false, false);
                                    }
                                });

                        dialog.create().show();
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    private final class AppWebViewClient extends WebViewClient {

        /**
         * Records the URI as lastUrl before trying, so it is set even on failure. Any exception,
         * not only a missing app, shows the given message unless stringId is 0. handleUrl does not
         * use the boolean result.
         */
        private boolean startIntentOrToast(String action, Uri uri, int stringId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (stringId != 0) {
                    Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }

        /**
         * Like startIntentOrToast, but IntentHelper builds the intent for the required scheme and
         * a failure always shows the generic no-app message.
         */
        private boolean launchIntentFor(Uri uri, String requiredScheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentHelper.createIntent(uri, requiredScheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        /**
         * Returns true when the app has dealt with the link and the WebView must not load it,
         * false to let the WebView load it. Branches are tested in order and the first match wins,
         * so a tel link never reaches the native-intent branch.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String urlString = uri.toString();

            // Whether or not the app URI opens, the WebView does not load it; a failure shows the
            // URI's display form in a toast.
            if (UriChecker.isAppUri(uri)) {
                if (!IntentHelper.openUri(Website782425.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                startIntentOrToast(Intent.ACTION_DIAL, IntentBuilder.withCode(UriChecker.toDialUri(uri), 5432), R.string.dialer_not_available);
            } else if (!nativeIntentsEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchIntentFor(IntentBuilder.withCode(uri, 5432), scheme);
            } else if ("mailto".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentBuilder.withCode(uri, 5418), R.string.no_email_clients_configured);
            } else if ("geo".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentBuilder.withCode(uri, 5418), R.string.no_app_found_to_open_map_location);
            } else if ("market".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentBuilder.withCode(uri, 5432), R.string.no_app_found_to_open_market_link);
            } else if ("vnd.youtube".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentBuilder.withCode(uri, 5383), R.string.no_app_found_to_open_url);
            } else if (nativeIntentsEnabled) {
                String launchedUrl = null;
                Uri launchedUri = null;
                try {
                    if (UriChecker.loadsInWebView(uri)) {
                        lastUrl = urlString;
                        return false;
                    }
                    launchedUri = IntentBuilder.toExternal(uri);
                    launchedUrl = launchedUri.toString();

                    try {
                        IntentHelper.openUrl(view.getContext(), launchedUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = launchedUrl;
                    return true;
                } catch (Exception ignored) {
                }

                // After an exception the message names the original URI or, if conversion
                // succeeded, the converted one; only the converted case returns early with it as
                // lastUrl.
                if (UriChecker.loadsInWebView(uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.shorten(UriChecker.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                } else if (launchedUri != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(launchedUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = launchedUrl;
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = urlString;
            } else if ("file:///android_asset/webkit/".equals(urlString)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(urlString)) {
                boolean isNativeScheme = false;
                uri = Uri.parse(lastUrl);
                if (uri != null) {
                    scheme = uri.getScheme();
                    isNativeScheme = "mivorio".equals(scheme) || "tel".equals(scheme) || "mailto".equals(scheme)
                            || "geo".equals(scheme) || "market".equals(scheme)
                            || "vnd.youtube".equals(scheme) || "sms".equals(scheme) || "smsto".equals(scheme);
                }
                if (isNativeScheme) {
                    handleUrl(view, uri);
                } else {
                    view.loadUrl(lastUrl);
                }
            } else {
                // Not a special case so let the WebView load it internally:
                lastUrl = urlString;
                return false;
            }

            return true;
        }

        /**
         * Starts empty; about:blank handling parses it to decide what to replay.
         */
        String lastUrl = "";

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is blocked and still recorded as lastUrl.
            if (url != null && !url.equals("")) {
                return handleUrl(view, Uri.parse(url));
            } else {
                lastUrl = url;
                return true;
            }
        }

        /**
         * Uses the request's Uri directly; the string overload above takes the same path through
         * handleUrl.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Destroys the WebView after a renderer crash and clears the field; returning true tells
         * Android the app handled it so the app process is not killed. The null checks on webView
         * elsewhere cover this state.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * Only errors for currentUrl count, so failed images or scripts with other URLs are
         * ignored. The page is swapped for about:blank, which onPageStarted keeps out of
         * currentUrl, so Retry still reloads the real page.
         */
        private void showOfflineError(final WebView view, String failedUrl) {
            if (currentUrl != null && currentUrl.equals(failedUrl)) {
                view.loadUrl("about:blank");

                if (resumed && !isFinishing()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Website782425.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showOfflineError(view, failingUrl);
        }

        /**
         * Newer error callback; it passes the request URL to the same check.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();

            String url = request.getUrl().toString();
            showOfflineError(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Skipping about:blank keeps currentUrl on the real page for refresh and retry.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            startRefreshAnimation();
        }

        /**
         * Also flushes cookies to storage. Clearing history after about:blank makes canGoBack
         * false, so onKeyDown lets the back key leave the activity instead of stepping behind the
         * placeholder.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            pageLoading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                webView.clearHistory();
            }
        }
    }

    /**
     * Replaces the refresh icon with a progress layout; does nothing until the menu exists.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// Kept so page start and finish can switch this item between icon and progress view.
		refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            startRefreshAnimation();
        }
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Loading currentUrl also recovers from the about:blank error page, which a plain reload
		// would only repeat; reload is used only before any page has started.
		if (item.getItemId() == R.id.refresh) {
			if (webView != null) {
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout banner = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, banner, AdConfig.Placement.CONTENT);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history; default handling runs only when there is none
		// left or the WebView is gone.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The WebView and cookie sync resume before resumed is set, and onPause stops them before
        // clearing it.
        invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * The WebView state goes into the same bundle that onCreate restores from when no page extra
	 * is given.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	  // Save the state of the WebView
	  if (webView != null) {
	    webView.saveState(savedInstanceState);
	  }
	}

    /**
     * For request code 1 with a pending prompt, access is granted only if at least one result came
     * back and every result is granted; an empty result array denies. The callback is answered
     * once and cleared, so a later result finds nothing pending and goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (geoCallback != null && geoOrigin != null) {
                    // GEO permission response
                    boolean granted = true;
                    if (grantResults.length > 0) {
                        for (int i: grantResults) {
                            if (i != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                        }
                    } else {
                        granted = false;
                    }

                    geoCallback.invoke(geoOrigin, granted, false);
                    geoCallback = null;
                    geoOrigin = null;
                    return;
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
