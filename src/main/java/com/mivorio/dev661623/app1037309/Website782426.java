/*
 * Hosts a WebView screen that loads a bundled asset page or a configured URL, and decides where
 * each navigation goes. PageWebViewClient sends non-web schemes such as tel, sms, mailto, geo and
 * market to other apps through intents. It tracks the current page for refresh and retry, and
 * replaces failed page loads with a blank page and a retry dialog. ChromeClient answers
 * geolocation prompts: it stores the WebView callback in fields until the runtime permission
 * result arrives in onRequestPermissionsResult. The lifecycle methods forward pause and resume to
 * the WebView and to cookie syncing, and keep the resumed flag that decides whether dialogs may be
 * shown.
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
import android.support.v4.content.ContextCompat;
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

public class Website782426 extends MivorioActivity {

	/**
	 * Shared by all instances and used only to decide whether the parent screen is reachable.
	 */
	private static MivorioActivity.NavigationHelper navigationHelper;

    static {
        navigationHelper = new MivorioActivity.NavigationHelper();
    }
    
    /**
     * Set when the options menu is created; while a page loads, its action view is swapped for a
     * progress layout.
     */
    MenuItem refreshItem;

	/**
	 * The URL of the last page that started loading, other than about:blank; the refresh action
	 * and the error dialog's retry button both reload it.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; connection-error dialogs are only shown while it is set.
	 */
	private boolean resumed;
	
	/**
	 * -1 means the theme has not been looked up yet; onCreate resolves it once.
	 */
	int themeId = -1;

	private int pendingId = -1;
	/**
	 * When true, SMS links skip the intent path and non-app URLs are handed to an external viewer
	 * unless they are meant to load in the WebView.
	 */
	private boolean openExternally = false;

	private boolean loading = false;
	private boolean geolocationEnabled = true;
	private boolean zoomEnabled = true;
	
    /**
     * Holds a geolocation prompt that is waiting for the runtime permission result; only one
     * prompt is kept, and a newer one replaces the older.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

	WebView webView;

    /**
     * Invokes a WebView method that may not exist, without producing an error
     * @param methodName the name of the method to invoke
     */
    private void invokeWebViewMethod(String methodName) {
        // The method is looked up by name with no parameters, so any missing method, access
        // failure or exception thrown by the method itself leaves the call as a no-op.
        if (webView != null ) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            } catch (InvocationTargetException e) {
                // ignore
            }
        }
    }

    protected final void updateMenuItem() {
        if (refreshItem != null) {
            // Shows the progress layout in place of the refresh icon; onPageFinished sets the
            // action view back to null.
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

	private final class PageWebViewClient extends WebViewClient {

		/**
		 * The last URL this client handled or passed on; when about:blank is later navigated to,
		 * it is replayed.
		 */
		String lastUrl = "";
		
		@Override
		public void onPageFinished(final WebView view, final String url) {
			loading = false;
			if (refreshItem != null) {
				MenuItemCompat.setActionView(refreshItem, null);
			}
			// Flushes cookies set by the finished page to storage.
			CookieSyncManager.getInstance().sync();
			
			if (url.equals("about:blank")) {
				// Clears back history when the blank error page finishes, so the back key does not
				// return through the failed load.
				view.clearHistory();
			}
		}

        private void showConnectionError(final WebView view, final String failingUrl) {
            // Only a failure of the page in currentUrl counts; failed sub-resources of other URLs
            // are ignored.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                // Hides the WebView's built-in error page; onPageStarted does not overwrite
                // currentUrl for about:blank, so the retry button still targets the failed page.
                view.loadUrl("about:blank");
                // Skips the dialog while the activity is paused or finishing, when no window can
                // be shown for it.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Website782426.this);
                    alertDialogBuilder.setTitle("No Internet connection");
                    alertDialogBuilder.setMessage("Please check your connection and try again.");
                    alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                }
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            // if URL is about:blank, don't update currentUrl as we could be in the middle of navigating within an error page
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            updateMenuItem();
        }

		@Override
		public void onLoadResource(final WebView view, final String url) {
		}

		private boolean launchActionIntent(final String action,
				final Uri uri, final int failMessageId) {
			// Records the URL before launching, so an about:blank replay can launch it again even
			// if this attempt fails.
			lastUrl = uri.toString();
			try {
				final Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (final Exception e) {
				// A message id of 0 means a failure is silent; any exception, not just a missing
				// activity, returns false.
				if (failMessageId != 0) {
					Toast.makeText(getApplicationContext(), failMessageId,
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		private boolean launchIntent(final Uri uri, final String requiredScheme) {
			lastUrl = uri.toString();
			try {
				final Intent intent = IntentHelper.createIntent(uri, requiredScheme);
				startActivity(intent);
				return true;
			} catch (final Exception e) {
				Toast.makeText(
						getApplicationContext(),
						R.string.no_app_found_to_open_url,
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		/**
		 * Returns true when the WebView must not load the URI itself, because it was handed to an
		 * intent or already dealt with, and false to let the WebView load it. The checks run in
		 * order: app URIs, then tel, sms or smsto, mailto, geo, market, vnd.youtube, then external
		 * opening, then the asset and blank-page cases; the first match wins.
		 */
		private boolean handleUrlOverride(final WebView view, final Uri uri) {
			final String scheme = uri.getScheme();
			final String url = uri.toString();

			if (UriChecker.isAppUri(uri)) {
				if (!IntentHelper.openUri(Website782426.this, uri)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url,UriChecker.toDisplayString(uri)),
							Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}
			else if ("tel".equals(scheme)) {
			    // The launch result is ignored; the WebView never loads a tel link, even when no
			    // dialer exists.
			    launchActionIntent(Intent.ACTION_DIAL,
			            IntentBuilder.withCode(UriChecker.toDialUri(uri), 5432),
			            R.string.dialer_not_available);
			    return true;
			}
            // don't attempt to use an app for SMS if openExternally is true
            else if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchIntent(IntentBuilder.withCode(uri, 5432), scheme);
                return true;
            }
			else if ("mailto".equals(scheme)) {
				launchActionIntent(Intent.ACTION_VIEW,
                        IntentBuilder.withCode(uri, 5418),
						R.string.no_email_clients_configured);
				return true;
			}

			else if ("geo".equals(scheme)) {
				final Uri intentUri = IntentBuilder.withCode(uri, 5418);
				launchActionIntent(Intent.ACTION_VIEW,
						intentUri, R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme)) {
				final Uri intentUri = IntentBuilder.withCode(uri, 5432);
				launchActionIntent(Intent.ACTION_VIEW,
						intentUri, R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme)) {
                final Uri intentUri = IntentBuilder.withCode(uri, 5383);
                launchActionIntent(Intent.ACTION_VIEW,
                        intentUri, R.string.no_app_found_to_open_url);
                return true;
			}
			else if (openExternally) {
				String fallbackUrl = null;
				Uri fallbackUri = null;
				try {
				    // URLs that should stay in the WebView are not intercepted
                    if (UriChecker.loadsInWebView(uri)) {
                        lastUrl = url;
                        return false;
                    }
					// ActivityNotFoundException from opening the fallback is caught inside, so the
					// handler below only sees failures from the conversion or from other errors in
					// opening.
					fallbackUri = IntentBuilder.toExternal(uri);
					fallbackUrl = fallbackUri.toString();
					try {
						IntentHelper.openUrl(view.getContext(),
								fallbackUrl);
					}
					catch (final ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(),
								R.string.no_app_found_to_open_url,
								Toast.LENGTH_SHORT).show();
					}
					lastUrl = fallbackUrl;
					// indicate that we handled this URL
					return true;
				}
				catch (final Exception e) {
					// fall through to the error messages below
				}
				
				// On failure, the message shows the shortened original URI if it was meant for the
				// WebView, the converted URI if conversion succeeded, or the raw URI otherwise.
				if (UriChecker.loadsInWebView(uri)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UriChecker.shorten(UriChecker.toDisplayString(uri))),
							Toast.LENGTH_SHORT).show();
				}
				else if (fallbackUri != null) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UriChecker.toDisplayString(fallbackUri)),
							Toast.LENGTH_SHORT).show();
					lastUrl = fallbackUrl;
					// indicate that we handled this URL
					return true;
				}
				else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UriChecker.toDisplayString(uri)),
							Toast.LENGTH_SHORT).show();
				}
				
				lastUrl = url;
				
				// still indicate that we handled the URL; if we reach this code, it means we encountered an error
				// other than ActivityNotFoundException, so there's nothing more we can do
				return true;
			}
			else if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			}
			else if ("about:blank".equalsIgnoreCase(url)) {
				// a blank page was loaded; redo the last intercepted URL or reload the last page
				
				final Uri lastUri = Uri.parse(lastUrl);
				boolean withinApp = false;
				
				// Only a replay of one of these schemes re-enters handleUrlOverride; any other
				// last URL is loaded as a page. For example, after tel:123 was intercepted, a
				// blank page reopens the dialer.
				if (lastUri != null) {
					final String lastScheme = lastUri.getScheme();
					withinApp = "mivorio".equals(lastScheme) || "tel".equals(lastScheme) ||
							"mailto".equals(lastScheme) || "geo".equals(lastScheme) ||
							"market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) || "smsto".equals(lastScheme);
				}

				if (withinApp) {
	                // reload URLs such as Intents and custom navigation URIs
					handleUrlOverride(view, lastUri);
					return true;
				}
				
				view.loadUrl(lastUrl);
				return true;
			}
			
			lastUrl = url;
			return false;
		}

		/**
		 * Used on API 24 and later, where the WebView passes a request instead of a URL string.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final WebResourceRequest request) {
			return handleUrlOverride(view, request.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String urlString) {
			// A null or empty URL is consumed without loading anything and becomes the last URL.
			if (urlString == null || urlString.equals("")) {
				lastUrl = urlString;
				return true;
			}
			final Uri uri = Uri.parse(urlString);
			return handleUrlOverride(view, uri);
		}
	
        @Override
        public WebResourceResponse shouldInterceptRequest (WebView view,
                String url) {
            // Delegates to the default, so every request goes through the WebView's own network
            // loading.
            return super.shouldInterceptRequest(view, url);
        }

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		    // The older callback only reports main-page failures; both versions funnel into the
		    // same currentUrl check.
		    showConnectionError(view, failingUrl);
		}

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            // The request-based callback also reports sub-resource failures; showConnectionError
            // filters them out by comparing with currentUrl.
            showConnectionError(view, request.getUrl().toString());
        }

		@Override
		public void onReceivedSslError(final WebView view,
				final SslErrorHandler handler, final SslError error) {
			// certificate errors are not ignored; the default handling cancels the load
			super.onReceivedSslError(view, handler, error);
		}

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Once the renderer is gone the WebView cannot be used, so it is destroyed and
            // cleared. The null checks in refresh, back handling and state saving depend on this.
            // Returning true tells the system the crash was handled, so the app process is kept.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }
    }

    /**
     * Fine and coarse location are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Answers storage-quota and geolocation requests from page scripts.
	 */
	private final class ChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url,
                                            String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // grant twice the estimated size
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With geolocation turned off, every prompt is denied at once.
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Website782426.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Website782426.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The third argument false means the grant is not remembered, so the origin is
                    // asked again on its next request.
                    callback.invoke(origin, true, false);
                }
                else {
                    // Saved before any dialog or permission request, because the answer arrives in
                    // a later callback.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Website782426.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Website782426.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.

                        String message = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website782426.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Declining the explanation denies the pending prompt
                                        // without asking the system.
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog by back or an outside tap also denies the
                                // pending prompt.
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        new AlertDialog.Builder(Website782426.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, permissionListener)
                                .setNegativeButton(android.R.string.cancel, permissionListener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    } else {
                        // No explanation is needed, so the system permission dialog appears
                        // directly; the result comes back in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(Website782426.this, locationPermissions, 1);
                    }
                }
            }
            else {
                callback.invoke(origin, false, false);
            }
        }

	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		invokeWebViewMethod("onResume");
		// Restarts periodic cookie syncing; this needs the CookieSyncManager instance that
		// onCreate creates before the first resume.
		CookieSyncManager.getInstance().startSync();
		
		resumed = true;
	}

	@Override
	protected boolean isParentReachable() {
        // Asks the shared helper whether the parent screen for this activity can be reached.
        return navigationHelper.isReachable(this, "material");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void setContentView() { 
		setContentView(R.layout.webview_main);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeId == -1) {
			// Resolved only while still -1, so a value set before onCreate is kept.
			themeId = AppIdProvider.getThemeId(this);
		}
		
		setToolbarTitle(R.string.Website782426_activity_title);
		
        // Must run before any getInstance call, including those in onResume and onPageFinished.
        CookieSyncManager.createInstance(this);
        
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());
		if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
		
		// Installed after ChromeClient so that every navigation, starting with the load below,
		// passes through handleUrlOverride.
		webView.setWebViewClient(new PageWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		// Lets page scripts open windows without a user gesture.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.getSettings().setLightTouchEnabled(true);
		
		webView.getSettings().setDatabaseEnabled(true);
		String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
		// Places Web SQL databases in the app's private databases folder, built from the package
		// name.
		webView.getSettings().setDatabasePath(databasePath);
		webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allow mixed content (e.g. http images on an https page) and third party cookies
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		    // Only for API 8 and later, where plugin state is a WebView setting.
		    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled); 
        // With zoom enabled, pages use their viewport width and start zoomed out to fit the
        // screen.
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Hands the download to an app that can view its MIME type; if there is none, the
                // URL is opened through IntentHelper.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });

        String page = "";
        Intent intent = getIntent();
        if (intent != null) {
            // The extra may be absent, in which case page becomes null and the checks below fall
            // through.
            page = intent.getStringExtra(IntentHelper.EXTRA_NAVIGATION_PAGE);
        }
			
		if (page != null && !page.equals("")) {
			String url = "file:///android_asset/Website782426" + page;
			webView.loadUrl(url);
		}
		else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		else {
				webView.loadUrl(getString(R.string.Website782426_webview_content));
		}


        // Loads the content ad into its layout once the page load has started; onDelayedAdLoad
        // repeats the same call.
        AdLoader.loadAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);

	}

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        refreshItem = menu.findItem(R.id.refresh);
        // The menu can be created after a page has started loading, so the progress view is
        // applied here too.
        if (loading) {
            updateMenuItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        
        if (itemId == R.id.refresh) {
            if (webView != null) {
                if (currentUrl != null) {
                    // Reloads currentUrl rather than the visible page, which may be about:blank
                    // after an error; reload is used only when no page has started yet.
                    webView.loadUrl(currentUrl);
                }
                else {
                    webView.reload();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a result for request code 1 with a prompt still pending is handled here; anything
        // else goes to the superclass.
        if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean granted = false;
            // Access is granted only if the result array is non-empty and every entry is granted;
            // an empty array, which comes from an interrupted request, counts as a denial.
            if (grantResults.length > 0) {
                granted = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
            // Cleared after answering, so a repeated result is not delivered to a callback that
            // was already used.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView and stops cookie syncing, mirroring onResume; clearing resumed then
		// keeps the error dialog from showing while in the background.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Runs the same ad load as onCreate when the superclass signals a delayed ad load.
        AdLoader.loadAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);
    }

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Saves the WebView's back and forward history; onCreate restores it only when no
            // navigation page extra is given.
            webView.saveState(outState);
        }
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Website782426_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a string-array resource rather than from code.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
}
