/*
 * Drives the QR scan flow end to end. A bridge call starts MipcaActivityCapture for a result, and
 * scan() builds that activity, feeds its camera one preview frame holding a generated QR code, and
 * passes the returned text back to MainActivity. The tests then check how MainActivity turns the
 * text into a URL or a page call, depending on the host, the syreTixKeys parameter and the
 * requested operation.
 */
package com.syretix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syretix.app.js.AndroidJS;
import com.syretix.util.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Consumer;

/** Scanning a QR code to print and to register, through the camera screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTestBase
{
	/** Asks the bridge for a scan, shows the camera a QR code of text and hands the result back. */
	static MainActivity scan(MainActivity activity, Consumer<AndroidJS> request, String text) throws Exception
	{
		request.accept(MainActivityTest.bridge(activity));
		idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		ActivityController<MipcaActivityCapture> capture = Robolectric.buildActivity(MipcaActivityCapture.class, started.intent).setup();
		// mCamera is the capture screen's private camera, read by reflection to learn the preview
		// size and to push a frame.
		Camera camera = ReflectionHelpers.getField(capture.get(), "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn at the full preview size so one frame holds all of it.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// A YUV 4:2:0 frame is width*height luma bytes followed by half as much chroma; 640x480,
		// for example, needs 460800 bytes. Only the luma plane is filled, 0 for set modules and
		// 255 elsewhere.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);

		ShadowActivity shadow = shadowOf(capture.get());
		// A decoded code must finish the capture with RESULT_OK and the text under the extra
		// result, and the camera must be released.
		assertTrue(capture.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(text, shadow.getResultIntent().getStringExtra("result"));
		assertTrue(shadowOf(camera).isReleased());
		shadowOf(activity).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
		return activity;
	}

	@Test
	public void scanToPrint() throws Exception
	{
		MainActivity activity = launch();
		String url = "http://print-server-c.example/cloudprint/p.php?syreTixKeys=abc";
		scan(activity, js -> js.Scan("copy"), url);
		// A print-server URL with syreTixKeys gets cloudprint=1 and an optype. The Scan argument
		// copy is used as it is, and an empty argument becomes print.
		assertEquals(url + "&cloudprint=1&optype=copy", lastUrl(activity));
		scan(activity, js -> js.Scan(""), url);
		assertEquals(url + "&cloudprint=1&optype=print", lastUrl(activity));
		scan(activity, js -> js.Scan("copy"), "hello");
		// Text that isn't such a URL goes to the page's funFromjs2 as a JSON string.
		assertEquals("javascript:funFromjs2(\"hello\")", lastUrl(activity));
		// A print-server host with no path still counts.
		scan(activity, js -> js.Scan(""), "http://print-server-c.example?syreTixKeys=abc");
		assertEquals("http://print-server-c.example?syreTixKeys=abc&cloudprint=1&optype=print", lastUrl(activity));
		String other = "http://other.example/p?syreTixKeys=abc";
		// syreTixKeys on another host is not enough, so the URL goes to funFromjs2 like plain
		// text.
		scan(activity, js -> js.Scan(""), other);
		assertEquals("javascript:funFromjs2(" + org.json.JSONObject.quote(other) + ")", lastUrl(activity));
	}

	@Test
	public void scanToRegister() throws Exception
	{
		MainActivity activity = launch();
		// For registration only the query string is passed to WebScanRegister.
		scan(activity, AndroidJS::APPScanRegister, "http://host/r?syreTixKeys=k1&ent=e1");
		assertEquals("javascript:WebScanRegister(\"syreTixKeys=k1&ent=e1\")", lastUrl(activity));

		webView(activity).loadUrl("about:blank");
		// Text that isn't a URL leaves the page untouched.
		scan(activity, AndroidJS::APPScanRegister, "syreTixKeys=k1");
		assertEquals("about:blank", lastUrl(activity));
	}
}
