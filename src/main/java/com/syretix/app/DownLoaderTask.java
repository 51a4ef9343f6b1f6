/*
 * Downloads one URL on a background thread into a folder and reports the outcome on the UI thread.
 * Call setAfterDownload before execute. doInBackground returns the saved File, or null on a
 * non-200 answer or any exception. onPostExecute shows a failure toast for null and otherwise
 * calls back into MainActivity. The Context is cast to MainActivity, so it must be one when the
 * action is 1 or 2.
 */
package com.syretix.app;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syretix.log.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into outDir under the URL's file name; setAfterDownload picks what MainActivity shows
 * after a good download: 1 the saved path, 2 the unzip question.
 */
public class DownLoaderTask extends AsyncTask<Void, Void, File>
{
	private final String mUrl;
	private final String mOutDir;
	private final Context mContext;
	/**
	 * With 0, the default, or any value other than 1 and 2, a good download shows nothing at all.
	 */
	private int mAfterDownload = 0;

	public DownLoaderTask(String url, String outDir, Context context)
	{
		mUrl = url;
		mOutDir = outDir;
		mContext = context;
	}

	public void setAfterDownload(int what)
	{
		mAfterDownload = what;
	}

	@Override
	protected File doInBackground(Void... params)
	{
		try
		{
			URL url = new URL(mUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try
			{
				// Any status but 200 returns null, which onPostExecute turns into the failure
				// toast.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					CLog.LogEx("!!DownLoaderTask,code=" + conn.getResponseCode() + ",url=" + mUrl);
					return null;
				}
				File dir = new File(mOutDir);
				dir.mkdirs();
				// Only the last segment of the URL path becomes the name, so a query is dropped:
				// .../files/scan1.pdf?x=1 saves scan1.pdf, overwriting any file already there.
				File out = new File(dir, new File(url.getPath()).getName());
				InputStream in = conn.getInputStream();
				OutputStream os = new FileOutputStream(out);
				try
				{
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; )
						os.write(buf, 0, n);
				}
				finally
				{
					os.close();
					in.close();
				}
				return out;
			}
			finally
			{
				// Runs on every path once the connection is open, including the early null return
				// for a bad status.
				conn.disconnect();
			}
		}
		catch (Exception e)
		{
			CLog.LogEx("!!DownLoaderTask,e=" + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file)
	{
		if (file == null)
		{
			Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
		}
		else if (mAfterDownload == 1)
		{
			((MainActivity) mContext).showDownloadSuccess(file.getAbsolutePath());
		}
		else if (mAfterDownload == 2)
		{
			((MainActivity) mContext).showUnzipDialog();
		}
	}
}
