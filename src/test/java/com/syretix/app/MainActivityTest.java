/*
 * Covers MainActivity's start-up and everyday behaviour under Robolectric: the login URL it loads,
 * remembered credentials, CPreferenceConfig's cloud and local stores, local-server mode checked
 * through a SOAP reply, link and geolocation handling, network changes, keys and the stored device
 * code. bridge() fetches the AndroidJS object the activity registered, and the other test classes
 * reuse it to call the page's Java methods directly. Tests change fields through
 * Settings.getInstance() and call Settings.createInstance to read back what was actually saved.
 */
package com.syretix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.syretix.app.js.AndroidJS;
import com.syretix.config.CPreferenceConfig;
import com.syretix.config.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;

/** Start, login memory, settings, version, local-server mode, network state, keys, device code. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase
{
	/**
	 * The cloud login page loaded at start when nothing is remembered. Tests append the remembered
	 * credentials to it as a query.
	 */
	static final String LOGIN = "http://print-server-c.example/cloudprint/view/app/user/login.php";

	/**
	 * Returns the object the activity registered with the WebView under the name
	 * JavaScriptInterface, cast to AndroidJS, so tests can call it the way the page's script
	 * would.
	 */
	static AndroidJS bridge(MainActivity activity)
	{
		return (AndroidJS) shadowOf(webView(activity)).getJavascriptInterface("JavaScriptInterface");
	}

	@Test
	public void start() throws Exception
	{
		MainActivity activity = launch();
		assertEquals("print-server-c.example", Settings.getInstance().ServerHost);
		assertNotNull(bridge(activity));
		// Every public AndroidJS method must carry @JavascriptInterface. Otherwise, from API 17
		// on, the page can't call it, so a new bridge method without the annotation fails here.
		for (Method m : AndroidJS.class.getDeclaredMethods())
			if (Modifier.isPublic(m.getModifiers()))
				assertNotNull("the page can call " + m.getName(), m.getAnnotation(JavascriptInterface.class));
		assertTrue(waitFor(() -> LOGIN.equals(lastUrl(activity))));
	}

	@Test
	public void rememberedLoginGoesIntoTheNextStartsUrl() throws Exception
	{
		AndroidJS js = bridge(launch());
		// ck of 1 keeps the login. On the next start the & in the password comes back as %26 and
		// the company key as userCompanyKey, while UserCompanyName doesn't appear in the URL.
		js.rememberPassward("{\"name\":\"u\",\"pwd\":\"p&1\",\"ck\":\"1\",\"UserCompanyName\":\"Co\",\"UserCompanyKey\":\"K\"}");
		MainActivity second = launch();
		assertTrue(waitFor(() -> (LOGIN + "?name=u&pwd=p%261&userCompanyKey=K").equals(lastUrl(second))));

		// ck of 0 clears the stored password at once, and cancelRememberPassward clears the name,
		// so the third start loads the bare login URL.
		js.rememberPassward("{\"name\":\"u\",\"pwd\":\"p\",\"ck\":\"0\"}");
		assertEquals("", Settings.getInstance().StoredUserPassword);
		js.cancelRememberPassward();
		assertEquals("", Settings.getInstance().StoredUserName);
		MainActivity third = launch();
		assertTrue(waitFor(() -> LOGIN.equals(lastUrl(third))));
	}

	@Test
	public void settingsAreSavedAndChangeModeSwitchesStores()
	{
		launch();
		Context app = RuntimeEnvironment.getApplication();
		Settings.getInstance().EntName = "saved";
		Settings.getInstance().save();
		// createInstance reads the preferences again, showing that save() persisted EntName.
		CPreferenceConfig config = (CPreferenceConfig) Settings.createInstance(app);
		assertEquals("saved", config.EntName);

		// changeMode turns EnableCloud off and moves to a separate local store that starts empty.
		// Saving then writes to the SharedPreferences file named local, and a fresh createInstance
		// keeps reading that store.
		config.changeMode();
		assertFalse(config.EnableCloud);
		assertEquals("", config.EntName);
		config.ServerHost = "local-host";
		config.save();
		assertEquals("local-host", app.getSharedPreferences("local", 0).getString("ServerHost", null));
		assertEquals("a restart keeps the local store", "local-host", Settings.createInstance(app).ServerHost);

		// Switching back restores the cloud store's saved EntName and its default host.
		config.changeMode();
		assertTrue(config.EnableCloud);
		assertEquals("saved", config.EntName);
		assertEquals("print-server-c.example", config.ServerHost);
	}

	@Test
	public void appVersion()
	{
		assertEquals("理达一账通-1.0", bridge(launch()).APPVersion());
	}

	@Test
	public void localServerModeTestsTheServerThenLoadsItsLogin() throws Exception
	{
		MainActivity activity = launch();
		useServer();
		CPreferenceConfig config = (CPreferenceConfig) Settings.getInstance();
		config.changeMode();
		config.ServerHost = "127.0.0.1";
		config.ServerPort = server.port();
		config.StoredUserPassword = "p&1";
		// With host and port aimed at the test server, reloadWebView first checks that server.
		// When the server accepts, it loads the local login with an empty name and company key and
		// the password percent-encoded.
		bridge(activity).reloadWebView();
		String local = "http://127.0.0.1:" + server.port() + config.LoginUrlSuffix + "?name=&pwd=p%261&userCompanyKey=";
		assertTrue(waitFor(() -> local.equals(lastUrl(activity))));

		// A server answering errcode 1 sends the app to the cloud login.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A minimal SOAP envelope whose result element holds the JSON {"errcode":"1"}.
		refusing.createContext("/", ex -> {
			byte[] b = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><R><r>"
					+ "{\"errcode\":\"1\"}</r></R></s:Body></s:Envelope>").getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		refusing.start();
		try
		{
			// readPeiZhiContext.webserviceUpload is where the check is sent; it is aimed at the
			// refusing server here.
			MainActivity.readPeiZhiContext.webserviceUpload = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/";
			bridge(activity).reloadWebView();
			// The expected login is on the bare host, with no port and no credentials query.
			assertTrue(waitFor(() -> ("http://127.0.0.1" + config.LoginUrlSuffix).equals(lastUrl(activity))));
		}
		finally
		{
			refusing.stop(0);
		}
	}

	@Test
	public void outsidePagesOpenInTheBrowserAndGetNoLocation() throws Exception
	{
		MainActivity activity = launch();
		assertTrue(waitFor(() -> LOGIN.equals(lastUrl(activity))));
		WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
		// A host other than the print server returns true: the WebView stays on the login and an
		// ACTION_VIEW intent goes to the browser. A print-server URL is loaded in the WebView
		// itself.
		assertTrue(client.shouldOverrideUrlLoading(webView(activity), "http://other.example/page"));
		assertEquals(LOGIN, lastUrl(activity));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/page", browser.getDataString());
		client.shouldOverrideUrlLoading(webView(activity), "http://print-server-c.example/cloudprint/a.php");
		assertEquals("http://print-server-c.example/cloudprint/a.php", lastUrl(activity));

		// Each callback records its answer in its own slot. Geolocation is granted only to the
		// print server's origin.
		boolean[] allowed = new boolean[2];
		WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();
		chrome.onGeolocationPermissionsShowPrompt("http://other.example/", (o, allow, keep) -> allowed[0] = allow);
		chrome.onGeolocationPermissionsShowPrompt("http://print-server-c.example/", (o, allow, keep) -> allowed[1] = allow);
		assertFalse(allowed[0]);
		assertTrue(allowed[1]);
	}

	@Test
	public void networkWatchAndGpsFollowTheScreensLife()
	{
		// After a full pause-to-resume cycle the network broadcast must still reach the activity.
		// Exactly one location listener must be registered, so registering again on resume must
		// not add a second. After destroy, none may remain.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = screen.get();
		screen.pause().stop().restart().start().resume();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, and the receiver shows imageViewOne.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(View.VISIBLE, activity.imageViewOne.getVisibility());

		assertEquals(1, shadowOf(activity.locationManager).getLocationUpdateListeners().size());
		screen.pause().stop().destroy();
		assertTrue(shadowOf(activity.locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void networkLostAndBack() throws Exception
	{
		MainActivity activity = launch();
		assertTrue(waitFor(() -> LOGIN.equals(lastUrl(activity))));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(View.VISIBLE, activity.imageViewOne.getVisibility());
		assertEquals(View.VISIBLE, activity.imageViewTwo.getVisibility());
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());

		// Moving to about:blank first proves that the reconnection reloads the login rather than
		// leaving the current page.
		webView(activity).loadUrl("about:blank");
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(LOGIN, lastUrl(activity));
		assertEquals(View.GONE, activity.imageViewOne.getVisibility());
		assertEquals("当前网络为：WiFi", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyGoesBackAndKeyboardIsNoticed() throws Exception
	{
		MainActivity activity = launch();
		// Two history entries give the WebView somewhere to go back to, so the back key should go
		// back once.
		shadowOf(webView(activity)).pushEntryToHistory("http://a.example/1");
		shadowOf(webView(activity)).pushEntryToHistory("http://a.example/2");
		// Robolectric's WebView hands keys to no listener: call the one MainActivity set.
		View.OnKeyListener keys = ReflectionHelpers.getField(
				ReflectionHelpers.callInstanceMethod(webView(activity), "getListenerInfo"), "mOnKeyListener");
		keys.onKey(webView(activity), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());

		// Its WebView keeps no frame either: hand the keyboard's layout change to the registered listeners.
		for (View.OnLayoutChangeListener l : shadowOf(webView(activity)).getOnLayoutChangeListeners())
			l.onLayoutChange(webView(activity), 0, 0, 100, 100, 0, 0, 100, 5000);
		// The layout change reports the bottom moving from 5000 to 100, a 4900-pixel shrink like a
		// keyboard opening, and the activity answers with this toast.
		assertEquals("监听到软键盘弹起...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceCodeIsKeptInAFile()
	{
		AndroidJS js = bridge(launch());
		// Before anything is saved the code is empty. Saving writes data0/lida/appdata.dat on
		// external storage, and the next read returns what was saved.
		assertEquals("", js.getEquipUniqueCode());
		js.saveEquipUniqueCode("X");
		assertEquals("X", js.getEquipUniqueCode());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "data0/lida/appdata.dat").isFile());
	}
}
