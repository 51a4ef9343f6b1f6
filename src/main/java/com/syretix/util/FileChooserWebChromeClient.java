/*
 * Routes every file-chooser request, from both old and new WebViews, into the single-Uri
 * openFileChooser. Subclasses override that method to pick a file and answer the callback. The
 * default answers null, which means no file was chosen.
 */
package com.syretix.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Declares the openFileChooser forms that older WebViews called; current WebViews call
 * onShowFileChooser, which is handed on to openFileChooser(ValueCallback<Uri>).
 */
public class FileChooserWebChromeClient extends WebChromeClient
{
	protected final WebChromeClient mClient;

	public FileChooserWebChromeClient(WebChromeClient client)
	{
		mClient = client;
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture)
	{
		openFileChooser(uploadFile, acceptType);
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType)
	{
		openFileChooser(uploadFile);
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile)
	{
		// Each callback must be answered once; null tells the page that no file was picked.
		uploadFile.onReceiveValue(null);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams)
	{
		openFileChooser(new ValueCallback<Uri>()
		{
			@Override
			public void onReceiveValue(Uri value)
			{
				// A single Uri is wrapped in a one-element array, and null passes through as no
				// selection.
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		});
		// Returning true promises the WebView that filePathCallback will be called.
		return true;
	}
}
