/*
 * QR scanner screen. onResume opens the default camera and starts its preview into the
 * SurfaceView, with this activity receiving each frame. onPreviewFrame tries to decode every frame
 * until one yields text, then ends the activity with RESULT_OK. The camera is released after a hit
 * and in onPause and reopened in onResume, so it is held only while the screen is visible.
 */
package com.syretix.util;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syretix.app.ISecApplication;
import com.syretix.log.CLog;

/**
 * Camera screen: decodes QR codes from the back camera's preview frames and finishes with the
 * extras it was started with plus "result", the first text decoded.
 */
public class MipcaActivityCapture extends Activity implements Camera.PreviewCallback
{
	private Camera mCamera;
	private SurfaceView mPreview;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ISecApplication app = (ISecApplication) getApplicationContext();
		setContentView(app.getResId("activity_capture", "layout"));
		mPreview = findViewById(app.getResId("preview_view", "id"));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			// Failures such as a camera already in use are only logged, and the screen then shows
			// no preview.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(mPreview.getHolder());
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		}
		catch (Exception e)
		{
			CLog.LogEx("!!MipcaActivityCapture::onResume,e=" + e);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Preview frames default to NV21, whose first width×height bytes are the luminance plane;
		// that plane is all this source reads, with the whole frame as the crop.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try
		{
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Released before finish so that later frames stop arriving and the next screen can
			// open the camera.
			releaseCamera();
			Intent intent = new Intent();
			if (getIntent().getExtras() != null)
				intent.putExtras(getIntent().getExtras());
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		}
		catch (Exception e)
		{
			// No QR code in this frame: wait for the next one.
		}
	}

	@Override
	protected void onPause()
	{
		releaseCamera();
		super.onPause();
	}

	private void releaseCamera()
	{
		if (mCamera != null)
		{
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			// Cleared so that the onPause following a successful decode releases nothing a second
			// time.
			mCamera = null;
		}
	}
}
