/*
 * Exercises MainActivity's file handling under Robolectric: the WebView's file chooser, uploading
 * the chosen file with print options, files arriving through SEND, SEND_MULTIPLE and VIEW intents,
 * and passing a shared file on to an embedded Apache FtpServer or through the webservice. Each
 * test drives the activity through the JavaScript bridge or an incoming intent. It then checks the
 * URL last loaded into the WebView, a toast, the test server's log, or the bytes that reached
 * tmp/uploads or the FTP home. An upload needs a file first, so the upload test answers the
 * chooser before calling uploadFile.
 */
package com.syretix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.syretix.config.Settings;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Choosing and uploading a file, files shared from other apps, FTP and webservice shares. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest extends AppTestBase
{
	/**
	 * Print options handed to uploadFile and Pass. uploadChosenFileWithPrintOptions checks that
	 * every key of this object appears in the logged upload request, so a key added here must also
	 * be sent by the app.
	 */
	static final String PRINT = "{\"dayzx\":\"1\",\"dayfx\":\"2\",\"dayfs\":\"3\",\"colorPrint\":\"0\",\"dansmdy\":\"1\","
			+ "\"app_entsNumber\":\"E1\",\"app_entName\":\"Ent\",\"app_userID\":\"7\",\"app_userName\":\"u\",\"app_realName\":\"R\"}";

	/**
	 * Writes a 13-byte document named doc.pdf into the rule's temporary folder. Its name, length
	 * and bytes are what the upload, share and FTP tests compare against.
	 */
	File doc() throws Exception
	{
		File f = new File(tmp.getRoot(), "doc.pdf");
		Files.write(f.toPath(), "%PDF-1.4 test".getBytes("UTF-8"));
		return f;
	}

	/** The page's file input: answers what the page is handed back. */
	Uri[][] choose(MainActivity activity, int resultCode, Uri picked)
	{
		// Preset to a non-null marker, so a null here shows the page was really answered with null
		// rather than never answered. It is an array because the lambda can only write through an
		// effectively final local.
		Uri[][] got = { { Uri.EMPTY } };
		WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();
		// Plays the page's file input with null chooser params. The asserts below expect the
		// activity to build its own GET_CONTENT request for any type and wrap it in a chooser
		// intent under EXTRA_INTENT.
		chrome.onShowFileChooser(webView(activity), (ValueCallback<Uri[]>) v -> got[0] = v, null);
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
		assertEquals("*/*", content.getType());
		// Answers the activity's request with the picked Uri as data. picked may be null, which
		// gives a result intent with no data.
		shadowOf(activity).receiveResult(chooser.intent, resultCode, new Intent().setData(picked));
		return got;
	}

	MainActivity share(Intent intent)
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void chooseFileInThePage() throws Exception
	{
		MainActivity activity = launch();
		File f = doc();
		// A file Uri is handed back as it is, and the page is also told the path through
		// getFileType, quoted as a JSON string.
		Uri[][] got = choose(activity, Activity.RESULT_OK, Uri.fromFile(f));
		assertArrayEquals(new Uri[] { Uri.fromFile(f) }, got[0]);
		assertEquals("javascript:getFileType(" + org.json.JSONObject.quote(f.getPath()) + ")", lastUrl(activity));

		// A content Uri has to be resolved through the content resolver. This cursor answers every
		// column with the file's path, and the page must get back a file Uri for that path, not
		// the content Uri.
		Uri content = Uri.parse("content://com.example.files/doc/5");
		shadowOf(activity.getContentResolver()).setCursor(content, new BaseCursor()
		{
			@Override
			public boolean moveToFirst()
			{
				return true;
			}

			@Override
			public int getColumnIndex(String column)
			{
				return 0;
			}

			@Override
			public String getString(int column)
			{
				return f.getPath();
			}

			@Override
			public void close()
			{
			}
		});
		assertArrayEquals(new Uri[] { Uri.fromFile(f) }, choose(activity, Activity.RESULT_OK, content)[0]);

		// Cancelling hands the page null.
		assertNull(choose(activity, Activity.RESULT_CANCELED, null)[0]);
		// No file, or one that can't be resolved, still answers the page, and the next choice opens.
		assertNull(choose(activity, Activity.RESULT_OK, null)[0]);
		Uri broken = Uri.parse("content://com.example.files/doc/6");
		// A cursor that overrides nothing, so no path can be read from it.
		shadowOf(activity.getContentResolver()).setCursor(broken, new BaseCursor());
		assertNull(choose(activity, Activity.RESULT_OK, broken)[0]);
		// After the failures above, a plain file choice must still open and be answered normally.
		assertArrayEquals(new Uri[] { Uri.fromFile(f) }, choose(activity, Activity.RESULT_OK, Uri.fromFile(f))[0]);
	}

	@Test
	public void uploadChosenFileWithPrintOptions() throws Exception
	{
		MainActivity activity = launch();
		Settings.getInstance().ServerHost = serverUrl().substring(7);
		MainActivityTest.bridge(activity).uploadFile(PRINT);
		// No file has been chosen yet. The pause and idle give any wrongly sent request time to
		// reach the log before the log is checked for being empty.
		Thread.sleep(300);
		idle();
		assertTrue("nothing is sent without a chosen file", server.log.isEmpty());

		choose(activity, Activity.RESULT_OK, Uri.fromFile(doc()));
		MainActivityTest.bridge(activity).uploadFile(PRINT);
		// uploadState('0') is the page's success signal. The request must name doc.pdf and carry
		// every print option, and the bytes must land in tmp/uploads under the original name.
		assertTrue(waitFor(() -> "javascript:uploadState('0')".equals(lastUrl(activity))));
		assertTrue(server.log.get(0).contains("file=doc.pdf"));
		for (String field : new org.json.JSONObject(PRINT).keySet())
			assertTrue(field, server.log.get(0).contains(field));
		assertEquals("%PDF-1.4 test", new String(Files.readAllBytes(new File(tmp.getRoot(), "uploads/doc.pdf").toPath()), "UTF-8"));

		// Pointing the upload at /missing is expected to fail, and the page is told
		// uploadState('1').
		Settings.getInstance().UploadFileUrlSuffix = "/missing";
		MainActivityTest.bridge(activity).uploadFile(PRINT);
		assertTrue(waitFor(() -> "javascript:uploadState('1')".equals(lastUrl(activity))));
	}

	@Test
	public void fileSharedFromAnotherApp() throws Exception
	{
		File f = doc();
		// A single SEND of a PDF opens the file-submit page with the file's name as fileName, and
		// the path is kept for later upload.
		MainActivity activity = share(new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)));
		assertEquals("http://print-server-c.example/cloudprint/mobile/index.php?act=main&op=filesub&fileName=doc.pdf",
				lastUrl(activity));
		assertEquals(f.getPath(), activity.getSharedFilePath());

		// A file inside the app's own data folder. Shares pointing there are expected to be
		// refused: a SEND_MULTIPLE with it second keeps only the outside file, and a SEND of it
		// alone leaves no path and no fileName in the URL.
		File own = new File(activity.getApplicationInfo().dataDir, "secret.db");
		MainActivity multiple = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(f), Uri.fromFile(own)))));
		assertEquals(f.getPath(), multiple.getSharedFilePath());

		// ACTION_VIEW carries the file as data rather than EXTRA_STREAM and is accepted the same
		// way.
		assertEquals(f.getPath(), share(new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(f))).getSharedFilePath());
		// A media Uri whose cursor finds no row. The cursor is set before setup because the
		// activity reads the intent while it is being created.
		Uri removed = Uri.parse("content://media/external/images/media/9");
		ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, removed));
		shadowOf(gone.get().getContentResolver()).setCursor(removed, new BaseCursor()
		{
			@Override
			public int getColumnIndexOrThrow(String column)
			{
				return 0;
			}

			@Override
			public boolean moveToFirst()
			{
				return false;
			}
		});
		assertNull(gone.setup().get().getSharedFilePath());

		MainActivity refused = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own)));
		assertNull(refused.getSharedFilePath());
		// String.valueOf turns a null lastUrl into "null", so the check can't throw when nothing
		// was loaded.
		assertFalse(String.valueOf(lastUrl(refused)).contains("fileName="));
	}

	@Test
	public void shareToFtp() throws Exception
	{
		// An in-process FTP server on loopback with one user, u with password p, who may write
		// into a temporary home folder. Port 0 lets the system pick a free port, which is read
		// back from the listener after start.
		File home = tmp.newFolder("ftp");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("u");
		user.setPassword("p");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer ftp = factory.createServer();
		ftp.start();
		try
		{
			File f = doc();
			MainActivity activity = share(new Intent(Intent.ACTION_SEND).setType("application/pdf")
					.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)));
			int port = factory.getListener("default").getPort();
			// Job JSON for getFileWebService left open at maxUploadSize, so each call below closes
			// it with a different limit. fpath names the folder under the FTP home where the file
			// should land.
			String json = "{\"ip\":\"127.0.0.1\",\"port\":\"" + port + "\",\"user\":\"u\",\"pwd\":\"p\",\"fpath\":\"share\",\"maxUploadSize\":\"";
			// A limit of 4 is below the 13-byte document and is refused with a toast straight
			// away: the check uses no waitFor.
			MainActivityTest.bridge(activity).getFileWebService(json + "4\"}");
			assertEquals("文件太大...", ShadowToast.getTextOfLatestToast());

			// A wrong password makes the FTP login fail, and the failure toast comes later.
			MainActivityTest.bridge(activity).getFileWebService(json.replace("\"p\"", "\"wrong\"") + "1000\"}");
			assertTrue(waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));

			MainActivityTest.bridge(activity).getFileWebService(json + "1000\"}");
			// On success the page gets passFTPFile with one quoted string of #-separated fields:
			// the stored name, which keeps .pdf, then the original name, then the size. For
			// example, "x.pdf#doc.pdf#13".
			assertTrue(waitFor(() -> String.valueOf(lastUrl(activity)).startsWith("javascript:passFTPFile(")));
			String[] parts = lastUrl(activity).split("\"")[1].split("#");
			assertTrue(parts[0].endsWith(".pdf"));
			assertEquals("doc.pdf", parts[1]);
			assertEquals(String.valueOf(f.length()), parts[2]);
			// The stored copy under share/ must match the source byte for byte.
			assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(home, "share/" + parts[0]).toPath()));
		}
		finally
		{
			// Stopped in finally so a failed assertion doesn't leave the listener open for later
			// tests.
			ftp.stop();
		}
	}

	@Test
	public void shareThroughTheWebservice() throws Exception
	{
		File f = doc();
		MainActivity activity = share(new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)));
		// Pass uploads the file remembered from the share together with the print options. The
		// check follows with no waitFor, so the page must already have been told uploadState('0')
		// when Pass returns.
		useServer();
		activity.Pass(PRINT);
		assertEquals("javascript:uploadState('0')", lastUrl(activity));
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(tmp.getRoot(), "uploads/doc.pdf").toPath()));
	}
}
