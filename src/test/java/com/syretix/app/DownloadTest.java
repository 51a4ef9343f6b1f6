/*
 * Robolectric tests for the download paths: the bridge's snapshot download when it fails and when
 * it saves, and ZipExtractorTask's keep-or-replace rule. They also cover the scanned-file grid
 * opened by message 1000 and the update check, from version XML to install intent. Served files
 * live under the temp folder's files/ subfolder, which the tests fetch at /files/ on the server.
 */
package com.syretix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.widget.GridView;

import com.syretix.util.ZipExtractorTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Snapshot downloads, unzip, the scanned-file screen and the app update. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestBase
{
	/**
	 * Writes the text into the server root's files folder so that it can be fetched at
	 * serverUrl()/files/<name>.
	 */
	File serve(String name, String text) throws Exception
	{
		File f = new File(tmp.getRoot(), "files/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void snapshotDownload() throws Exception
	{
		MainActivity activity = launch();
		serve("scan1.pdf", "scan");
		// A file the server doesn't have must end in the failure toast and no dialog.
		MainActivityTest.bridge(activity).snapshotDownLoad("{\"scanUrl\":[\"" + serverUrl() + "/files/missing.pdf\"]}");
		assertTrue(waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		MainActivityTest.bridge(activity).snapshotDownLoad("{\"scanUrl\":[\"" + serverUrl() + "/files/scan1.pdf\"]}");
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// The saved copy is expected in the Downloads subfolder lida, the same folder the
		// scanned-file test fills.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lida/scan1.pdf");
		assertEquals("scan", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The success dialog must name the absolute path that was written.
		assertEquals("下载完成", dialog.getTitle().toString());
		assertEquals("文件保存在 " + saved.getPath(), dialog.getMessage().toString());
	}

	@Test
	public void unzipKeepsExistingFilesUnlessReplacing() throws Exception
	{
		File zip = new File(tmp.getRoot(), "a.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			// A folder entry, a file inside it and a top-level a.txt that collides with a file
			// already in the output folder.
			out.putNextEntry(new ZipEntry("dir/"));
			out.putNextEntry(new ZipEntry("dir/b.txt"));
			out.write("new b".getBytes("UTF-8"));
			out.putNextEntry(new ZipEntry("a.txt"));
			out.write("new a".getBytes("UTF-8"));
		}
		File dest = tmp.newFolder("out");
		Files.write(new File(dest, "a.txt").toPath(), "old".getBytes("UTF-8"));
		MainActivity activity = launch();
		// get() waits for the task to finish before the checks read the files.
		new ZipExtractorTask(zip.getPath(), dest.getPath(), activity, false).execute().get();
		// Without replaceAll the existing a.txt keeps "old", while the new dir/b.txt is still
		// written.
		assertEquals("old", new String(Files.readAllBytes(new File(dest, "a.txt").toPath()), "UTF-8"));
		assertEquals("new b", new String(Files.readAllBytes(new File(dest, "dir/b.txt").toPath()), "UTF-8"));
		// With replaceAll the same zip overwrites a.txt.
		new ZipExtractorTask(zip.getPath(), dest.getPath(), activity, true).execute().get();
		assertEquals("new a", new String(Files.readAllBytes(new File(dest, "a.txt").toPath()), "UTF-8"));
	}

	@Test
	public void scannedFileScreenListsDownloads() throws Exception
	{
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lida");
		dir.mkdirs();
		// A single one-byte file, so the grid must show exactly that one name.
		Files.write(new File(dir, "scan1.pdf").toPath(), new byte[] { 1 });
		MainActivity activity = launch();
		Message message = Message.obtain();
		// what = 1000 is the message MainActivity answers by starting ScanFileActivity.
		message.what = 1000;
		activity.sendMessage(message);
		idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScanFileActivity.class.getName(), next.getComponent().getClassName());
		// The started intent is replayed to build the screen, so it reads the folder written
		// above.
		ScanFileActivity screen = Robolectric.buildActivity(ScanFileActivity.class, next).setup().get();
		GridView grid = screen.findViewById(screen.getResources().getIdentifier("gridview", "id", screen.getPackageName()));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("scan1.pdf", grid.getAdapter().getItem(0));
	}

	@Test
	public void appUpdate() throws Exception
	{
		MainActivity activity = launch();
		useServer();
		serve("app.apk", "apk");
		// First round: version 1 must not prompt.
		Files.write(new File(tmp.getRoot(), "version.xml").toPath(), ("<update><version>1</version><name>app.apk</name><url>"
				+ serverUrl() + "/files/app.apk</url></update>").getBytes("UTF-8"));
		// Runs the activity's networkTask off the main thread; the wait ends once the server has
		// logged one request.
		new Thread(activity.networkTask).start();
		assertTrue(waitFor(() -> server.log.size() == 1));
		// The pause and idle give a wrongly shown dialog time to appear before the test asserts
		// that none did.
		Thread.sleep(200);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Second round: version 2 must bring up the notice dialog.
		Files.write(new File(tmp.getRoot(), "version.xml").toPath(), ("<update><version>2</version><name>app.apk</name><url>"
				+ serverUrl() + "/files/app.apk</url></update>").getBytes("UTF-8"));
		new Thread(activity.networkTask).start();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(ask).getTitle().toString());
		// Accepting starts the download thread, whose success message should lead to the install
		// intent.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the intent points to must hold the served bytes, proving the APK was saved
		// where installApk looks.
		assertEquals("apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}
}
