/*
 * Turns a picker Uri into a file-system path by three routes tried in order: the file scheme, the
 * external-storage documents provider, then a query for a _data column.
 */
package com.syretix.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

public class GetPath
{
	/**
	 * The file path behind a file: URI, an external-storage document URI or a content URI whose
	 * provider answers a _data column; null otherwise.
	 */
	public static String getPath(Context context, Uri uri)
	{
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.externalstorage.documents".equals(uri.getAuthority()))
		{
			// A document id such as primary:Download/a.pdf gives <external
			// storage>/Download/a.pdf. Ids from another volume, or without a colon, give null, and
			// the limit of 2 keeps any later colons in the path.
			String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
			if ("primary".equalsIgnoreCase(split[0]) && split.length == 2)
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme()))
		{
			Cursor cursor = null;
			try
			{
				cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
				if (cursor != null && cursor.moveToFirst())
				{
					int index = cursor.getColumnIndex("_data");
					// A provider without a _data column gives index -1, and so null.
					return index < 0 ? null : cursor.getString(index);
				}
			}
			catch (Exception e)
			{
				return null;
			}
			finally
			{
				// The cursor is closed on every path, including the return inside the try.
				if (cursor != null)
					cursor.close();
			}
		}
		return null;
	}
}
