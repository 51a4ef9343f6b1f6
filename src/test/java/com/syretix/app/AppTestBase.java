/*
 * Shared Robolectric base. Each test gets a temporary folder and a PrintServer started on first
 * use with that folder as its root. It also gets helpers to launch MainActivity and reach its
 * WebView, plus a polling wait that drains the main looper. The @After hook stops the server only
 * if the test started one.
 */
package com.syretix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.syretix.server.PrintServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starts the app's main screen and the print-server stand-in for each test. */
public abstract class AppTestBase
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected PrintServer server;

	@After
	public void stopServer()
	{
		if (server != null)
			server.stop();
	}

	protected String serverUrl() throws Exception
	{
		if (server == null)
			server = PrintServer.start(0, tmp.getRoot());
		return "http://127.0.0.1:" + server.port();
	}

	protected MainActivity launch()
	{
		// setup() drives create, start and resume, and the idle then runs whatever they posted.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Points the SOAP webservice at the stand-in. */
	protected void useServer() throws Exception
	{
		// Assigned after launch() in the tests, so this replaces the value loaded at startup.
		MainActivity.readPeiZhiContext.webserviceUpload = serverUrl() + "/WebService.asmx";
	}

	protected static String lastUrl(MainActivity activity)
	{
		return shadowOf(activity.m_oMainWebView).getLastLoadedUrl();
	}

	protected static WebView webView(MainActivity activity)
	{
		return activity.m_oMainWebView;
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds or 5 s have passed; answers the condition. */
	protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// 200 rounds of 25 ms give the 5 s limit. Each round idles the looper so callbacks posted
		// from worker threads get to run.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(25);
			idle();
		}
		return condition.getAsBoolean();
	}
}
