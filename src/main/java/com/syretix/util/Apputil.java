/*
 * Resolves shared files and uploads them. getListPicPath turns the intent that started an activity
 * into a local file path: it reads plain URI paths directly, looks up media-store image URIs
 * through their DATA column, and rejects any path inside the app's own data directory. ftpUpload
 * sends one local file to an FTP server with Apache Commons Net and reports the outcome as a
 * boolean.
 */
package com.syretix.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.syretix.log.CLog;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Apputil
{
	/**
	 * Returns null unless the action is SEND or VIEW, or SEND_MULTIPLE with an image or
	 * application type, and an accepted path is found.
	 */
	public static String getListPicPath(Activity activity)
	{

		String imgPath = null;
		Intent intent = activity.getIntent();
		String type = intent.getType();
		// For SEND and VIEW the typed branch and the else branch run the same steps, so the MIME
		// type does not change the result here.
		if (Intent.ACTION_SEND.equals(intent.getAction())
				|| Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			if (type != null && (type.startsWith("image/")
					|| type.startsWith("application/")
					|| type.startsWith("text/")))
			{

				// EXTRA_STREAM is checked first; a VIEW intent carries its URI in getData instead.
				Uri imageUri = intent
						.getParcelableExtra(Intent.EXTRA_STREAM);

				if (imageUri == null)
				{
					imageUri = intent.getData();

				}

				if (imageUri != null)
				{
					Log.v("从其他app分享的", imageUri.getPath());

					// A URI whose path lacks the media-store segment is taken as a file path as it
					// stands, e.g. /storage/emulated/0/a.pdf is returned unchanged.
					if (!imageUri.getPath().contains("external/images/media"))
					{
						String sharedPath = imageUri.getPath();
						// Paths that resolve into the app's data directory are rejected, and the
						// result stays null.
						if (!isInsideAppData(activity, sharedPath))
						{
							imgPath = sharedPath;
						}
					}
					else
					{
						String[] proj =
						{ MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = activity.managedQuery(
								imageUri, proj, null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// An empty cursor gives null, which leaves imgPath null.
						String mediaPath = actualimagecursor.moveToFirst() ? actualimagecursor
								.getString(actual_image_column_index) : null;
						if (mediaPath != null && !isInsideAppData(activity, mediaPath))
						{
							imgPath = mediaPath;
						}
					}

				}
			}
			else
			{

				Uri imageUri = intent
						.getParcelableExtra(Intent.EXTRA_STREAM);

				if (imageUri == null)
				{
					imageUri = intent.getData();

				}

				if (imageUri != null)
				{
					Log.v("从其他app分享的", imageUri.getPath());

					if (!imageUri.getPath().contains("external/images/media"))
					{
						String sharedPath = imageUri.getPath();
						if (!isInsideAppData(activity, sharedPath))
						{
							imgPath = sharedPath;
						}
					}
					else
					{
						String[] proj =
						{ MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = activity.managedQuery(
								imageUri, proj, null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						String mediaPath = actualimagecursor.moveToFirst() ? actualimagecursor
								.getString(actual_image_column_index) : null;
						if (mediaPath != null && !isInsideAppData(activity, mediaPath))
						{
							imgPath = mediaPath;
						}
					}

				}
			}

		}
		else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())
				&& type != null && (type.startsWith("image/") || type
						.startsWith("application/")))
		{
			List<Uri> imageUris = intent
					.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (imageUris != null)
			{
				// Each accepted URI overwrites imgPath, so the last acceptable one wins: with
				// three URIs where the third points into the data directory, the second one's path
				// is returned.
				for (int i = 0; i < imageUris.size(); i++)
				{
					Log.v("从其他app分享的", imageUris.get(i).getPath());

					if (!imageUris.get(i).getPath()
							.contains("external/images/media"))
					{
						String sharedPath = imageUris.get(i).getPath();
						if (!isInsideAppData(activity, sharedPath))
						{
							imgPath = sharedPath;
						}
					}
					else
					{
						String[] proj =
						{ MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = activity.managedQuery(
								imageUris.get(i), proj, null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						String mediaPath = actualimagecursor.moveToFirst() ? actualimagecursor
								.getString(actual_image_column_index) : null;
						if (mediaPath != null && !isInsideAppData(activity, mediaPath))
						{
							imgPath = mediaPath;
						}
					}

				}
			}
		}
		return imgPath;
	}

	/**
	 * Canonical forms resolve '..' segments and symbolic links before the prefix test; a null path
	 * counts as outside.
	 */
	private static boolean isInsideAppData(Activity activity, String path)
	{
		if (path == null)
		{
			return false;
		}
		try
		{
			String base = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator is appended so that a sibling directory does not match, e.g. base
			// /data/app holds /data/app/files/a but not /data/app2/a.
			return target.equals(base) || target.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			// A path that cannot be resolved counts as inside, so callers reject it.
			return true;
		}
	}

	/**
	 * Stores the local file as remoteName in remoteDir (made when missing) on the FTP server, in
	 * binary and passive mode. True only when the file was stored.
	 */
	public static boolean ftpUpload(String ip, String port, String user, String pwd,
			String remoteDir, String localPath, String remoteName)
	{
		FTPClient ftp = new FTPClient();
		try
		{
			// A non-numeric port throws NumberFormatException, which the catch below turns into
			// false.
			ftp.connect(ip, Integer.parseInt(port));
			if (!ftp.login(user, pwd))
			{
				// Early returns still run the finally block, which disconnects.
				return false;
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();
			// A null or empty remoteDir uploads into the login directory. The result of
			// makeDirectory is ignored; the second change of directory decides whether to go on.
			if (remoteDir != null && remoteDir.length() > 0 && !ftp.changeWorkingDirectory(remoteDir))
			{
				ftp.makeDirectory(remoteDir);
				if (!ftp.changeWorkingDirectory(remoteDir))
				{
					return false;
				}
			}
			// A missing local file throws FileNotFoundException, which is caught below and gives
			// false.
			InputStream in = new FileInputStream(localPath);
			try
			{
				return ftp.storeFile(remoteName, in);
			}
			finally
			{
				// The stream is closed before the outer finally disconnects.
				in.close();
			}
		}
		catch (Exception e)
		{
			CLog.LogEx("!!Apputil::ftpUpload,e=" + e);
			return false;
		}
		finally
		{
			try
			{
				// Disconnect runs on every path, including failed logins and exceptions; errors
				// here are only logged and do not change the result.
				if (ftp.isConnected())
				{
					ftp.disconnect();
				}
			}
			catch (IOException e)
			{
				CLog.LogEx("!!Apputil::ftpUpload,disconnect,e=" + e);
			}
		}
	}

}
