/*
 * Checks how MainActivity hands payments to the Alipay and WeChat SDK classes and reports the
 * outcome to the page. The tests read what those classes were given from static fields,
 * PayTask.lastOrderInfo and WXAPIFactory.lastReq, and set PayTask's answer to choose between paid
 * and unpaid. alipay verifies the order string's RSA signature with a freshly generated key, and
 * cancelPayment looks for the SOAP call in the test server's log.
 */
package com.syretix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.syretix.util.H5PayDemoActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/** Alipay, WeChat Pay, cancelling a payment and the Alipay helpers. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestBase
{
	/**
	 * Script the page is sent once Alipay reports success.
	 */
	static final String PAID = "javascript:APPPayOkNotice()";

	/**
	 * The static fields outlive a test, so after each test they go back to unpaid with nothing
	 * recorded.
	 */
	@After
	public void resetStandIns()
	{
		PayTask.answer = PayTask.UNPAID;
		PayTask.lastOrderInfo = null;
		WXAPIFactory.lastReq = null;
	}

	@Test
	public void alipay() throws Exception
	{
		MainActivity activity = launch();
		// A new 1024-bit RSA pair per run. The private key goes in under mchkey as Base64 PKCS#8,
		// and its public half checks the signature the app attaches.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		String json = "{\"partner\":\"P\",\"seller\":\"S\",\"subject\":\"print\",\"body\":\"b\",\"price\":\"1\",\"notifyURL\":\"http://n/\","
				+ "\"webOrderNo\":\"O1\",\"webUserId\":\"U1\",\"entkey\":\"K\",\"jobType\":\"1\",\"mchkey\":\""
				+ Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()) + "\"}";

		// Unparseable JSON must never reach pay(). The sleep gives a wrongly started call time to
		// show up.
		MainActivityTest.bridge(activity).ZFB("not json");
		Thread.sleep(200);
		assertNull(PayTask.lastOrderInfo);

		MainActivityTest.bridge(activity).ZFB(json);
		assertTrue(waitFor(() -> PayTask.lastOrderInfo != null));
		String pay = PayTask.lastOrderInfo;
		// With price 1 the order must carry total_fee 0.01, have jobType=1 closing a |-joined
		// field, and end with sign_type RSA.
		assertTrue(pay.contains("|jobType=1\"&total_fee=\"0.01\"") && pay.endsWith("\"&sign_type=\"RSA\""));
		// Everything before &sign=" is the signed text. The signature starts after those 7
		// characters and runs to the next quote, and it is URL-decoded before Base64 decoding.
		int at = pay.indexOf("&sign=\"");
		Signature verify = Signature.getInstance("SHA1withRSA");
		verify.initVerify(keys.getPublic());
		verify.update(pay.substring(0, at).getBytes("UTF-8"));
		String sign = URLDecoder.decode(pay.substring(at + 7, pay.indexOf('"', at + 7)), "UTF-8");
		assertTrue(verify.verify(Base64.getDecoder().decode(sign)));
		// The default answer is unpaid, so even after waiting the page must not have been told it
		// was paid.
		Thread.sleep(200);
		idle();
		assertNotEquals(PAID, lastUrl(activity));

		// With resultStatus 9000 the same order ends in APPPayOkNotice.
		PayTask.answer = "resultStatus={9000};memo={};result={ok}";
		MainActivityTest.bridge(activity).ZFB(json);
		assertTrue(waitFor(() -> PAID.equals(lastUrl(activity))));
	}

	@Test
	public void wechatPay()
	{
		MainActivity activity = launch();
		// WX copies each JSON field into PayReq, package into packageValue, and then shows the
		// toast checked below.
		MainActivityTest.bridge(activity).WX("{\"appid\":\"wxA\",\"partnerid\":\"pa\",\"prepayid\":\"pr\",\"noncestr\":\"n\","
				+ "\"timestamp\":\"t\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
		PayReq req = WXAPIFactory.lastReq;
		assertEquals("wxA|pa|pr|n|t|Sign=WXPay|s", String.join("|", req.appId, req.partnerId, req.prepayId, req.nonceStr,
				req.timeStamp, req.packageValue, req.sign));
		idle();
		assertEquals("请检查微信是否处于正常登录状态！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelPayment() throws Exception
	{
		MainActivity activity = launch();
		useServer();
		// cancelPay takes the order and user from these fields. They must reach the server as a
		// cancelOrder SOAP call, logged in exactly this form.
		activity.webOrderNo = "O1";
		activity.webUserId = "U1";
		activity.cancelPay();
		assertTrue(waitFor(() -> server.log.contains("SOAP cancelOrder errcode=0 webOrderNo=O1 webUserId=U1")));
	}

	@Test
	public void alipayHelpers() throws Exception
	{
		MainActivity activity = launch();
		// check() shows checkAccountIfExist's answer, false here, in a toast, and getSDKVersion
		// shows getVersion.
		activity.check();
		assertTrue(waitFor(() -> "检查结果为：false".equals(ShadowToast.getTextOfLatestToast())));
		activity.getSDKVersion();
		assertEquals(new PayTask(activity).getVersion(), ShadowToast.getTextOfLatestToast());

		// h5Pay starts H5PayDemoActivity. It is built from that intent to confirm that its
		// WebView, the first child of the content view, loaded the expected page.
		activity.h5Pay();
		Intent next = shadowOf(activity).getNextStartedActivity();
		H5PayDemoActivity h5 = Robolectric.buildActivity(H5PayDemoActivity.class, next).setup().get();
		WebView page = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://m.taobao.com", shadowOf(page).getLastLoadedUrl());
	}
}
