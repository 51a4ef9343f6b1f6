/*
 * Self-update flow. checkUpdate parses XML with version, name and url elements; when the version
 * exceeds the installed versionCode, it shows a notice dialog. Accepting the notice opens a
 * progress dialog and downloads the APK on a new thread into the app's external files folder. The
 * thread reports by sending 456 or 789 to the Handler from setHandler, which must be set before
 * then. The Handler's owner then calls installApk. mContext must be an Activity for the dialogs to
 * show.
 */
package com.syretix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.syretix.app.ISecApplication;
import com.syretix.log.CLog;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Compares the version in the server's update XML with the installed versionCode, offers the
 * update and downloads the APK; the handler then gets 456 (installApk) or 789 (failure).
 */
public class UpdateManager
{
	/**
	 * What values sent to mHandler when a download ends.
	 */
	private static final int INSTALL_APK = 456;
	private static final int INSTALL_APK_FAIL = 789;

	private final Context mContext;
	private final ISecApplication mApp;
	private Handler mHandler;
	private String mName;
	private String mUrl;
	private File mApkFile;
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;
	/**
	 * volatile because the Cancel button sets it on the UI thread while the download thread reads
	 * it between chunks.
	 */
	private volatile boolean mCancelled = false;

	public UpdateManager(Context context)
	{
		mContext = context;
		mApp = (ISecApplication) context.getApplicationContext();
	}

	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}

	public void checkUpdate(String versionXml)
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(versionXml.getBytes("UTF-8")));
			// Reads the first element of each tag. A missing tag or a non-numeric version throws
			// and is only logged, so no dialog appears. Example: <version>2</version> against
			// versionCode 1 shows the notice, while 1 against 1 does not.
			int version = Integer.parseInt(text(doc, "version").trim());
			mName = text(doc, "name").trim();
			mUrl = text(doc, "url").trim();
			int installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			if (version > installed)
			{
				showNoticeDialog();
			}
		}
		catch (Exception e)
		{
			CLog.LogEx("!!UpdateManager::checkUpdate,e=" + e);
		}
	}

	private static String text(Document doc, String tag)
	{
		// item(0) is null when the tag is absent, and the resulting exception reaches
		// checkUpdate's catch.
		return doc.getElementsByTagName(tag).item(0).getTextContent();
	}

	private String string(String name)
	{
		// A name with no string resource gives id 0, and getString then throws
		// Resources.NotFoundException.
		return mContext.getString(mApp.getResId(name, "string"));
	}

	private void showNoticeDialog()
	{
		new AlertDialog.Builder(mContext)
				.setTitle(string("soft_update_title"))
				.setMessage(string("soft_update_info"))
				.setPositiveButton(string("soft_update_updatebtn"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						showDownloadDialog();
					}
				})
				.setNegativeButton(string("soft_update_later"), null)
				.show();
	}

	private void showDownloadDialog()
	{
		View view = LayoutInflater.from(mContext).inflate(mApp.getResId("progress", "layout"), null);
		mProgress = view.findViewById(mApp.getResId("update_progress", "id"));
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(string("soft_updating"))
				.setView(view)
				.setNegativeButton(string("soft_update_cancel"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mCancelled = true;
					}
				})
				.show();
		// Network I/O may not run on the UI thread, so the download gets its own thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				downloadApk();
			}
		}).start();
	}

	private void downloadApk()
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			// -1 when the server sends no length, and the bar then never moves.
			int length = conn.getContentLength();
			// Saved under the name from the XML, overwriting any earlier download with that name.
			File file = new File(mContext.getExternalFilesDir(null), mName);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try
			{
				byte[] buf = new byte[8192];
				int done = 0;
				// mCancelled is checked before each read, so Cancel stops the download within one
				// chunk.
				for (int n; !mCancelled && (n = in.read(buf)) > 0; )
				{
					out.write(buf, 0, n);
					done += n;
					// The product is a long so it can't overflow: 3,000,000 of 6,000,000 bytes
					// gives 50. done * 100 in int would pass Integer.MAX_VALUE beyond about 21 MB.
					if (length > 0)
						mProgress.setProgress((int) (done * 100L / length));
				}
			}
			finally
			{
				out.close();
				in.close();
				conn.disconnect();
			}
			// Only a download that finished without Cancel records the file and asks for
			// installation; a cancelled one sends no message.
			if (!mCancelled)
			{
				mApkFile = file;
				mHandler.sendEmptyMessage(INSTALL_APK);
			}
		}
		catch (Exception e)
		{
			CLog.LogEx("!!UpdateManager::downloadApk,e=" + e);
			// Any failure, including the non-200 exception thrown above, sends the failure code.
			mHandler.sendEmptyMessage(INSTALL_APK_FAIL);
		}
		// Reached after success, failure or cancel, so the progress dialog always closes.
		mDownloadDialog.dismiss();
	}

	public void installApk()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		// NEW_TASK allows starting the activity from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
