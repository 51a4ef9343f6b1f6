/*
 * Background task that streams a zip entry by entry into an output folder. Folders are created as
 * entries need them, and existing files are skipped unless replaceAll is true. Errors are only
 * logged: extraction stops at the failing entry, and files already written stay in place.
 */
package com.syretix.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.syretix.log.CLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip under the out folder; an existing file is overwritten only when
 * replaceAll is set.
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, Void>
{
	private final File mInput;
	private final File mOutput;
	private final boolean mReplaceAll;
	private Handler mHandler;

	public ZipExtractorTask(String in, String out, Context context, boolean replaceAll)
	{
		mInput = new File(in);
		mOutput = new File(out);
		mReplaceAll = replaceAll;
	}

	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{
			ZipInputStream zip = new ZipInputStream(new FileInputStream(mInput));
			try
			{
				byte[] buf = new byte[8192];
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
				{
					// Entry names are resolved under mOutput, so dir/b.txt lands in out/dir/b.txt.
					File file = new File(mOutput, entry.getName());
					if (entry.isDirectory())
					{
						file.mkdirs();
						continue;
					}
					// Needed because a zip need not list a folder entry before the files inside
					// it.
					file.getParentFile().mkdirs();
					// A skipped entry is never read; getNextEntry passes over its remaining bytes.
					if (file.exists() && !mReplaceAll)
						continue;
					OutputStream os = new FileOutputStream(file);
					try
					{
						// read returns -1 at the end of the current entry, not at the end of the
						// whole archive.
						for (int n; (n = zip.read(buf)) > 0; )
							os.write(buf, 0, n);
					}
					finally
					{
						os.close();
					}
				}
			}
			finally
			{
				zip.close();
			}
		}
		catch (Exception e)
		{
			CLog.LogEx("!!ZipExtractorTask,e=" + e);
		}
		return null;
	}
}
