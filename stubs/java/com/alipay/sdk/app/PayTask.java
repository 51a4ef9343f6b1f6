/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, served only as an Android archive):
 * it takes no payment and answers unpaid, unless a test's own call set the answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
	public static final String UNPAID = "resultStatus={6001};memo={payment is not available here};result={}";

	/** The answer pay() gives; only tests set another. */
	public static String answer = UNPAID;
	/** The order the last pay() call was handed. */
	public static String lastOrderInfo;

	public PayTask(Activity activity)
	{
	}

	/**
	 * Records the order and returns answer without paying, unlike Alipay, which runs the payment.
	 */
	public String pay(String orderInfo, boolean showLoading)
	{
		lastOrderInfo = orderInfo;
		return answer;
	}

	public boolean checkAccountIfExist()
	{
		return false;
	}

	public String getVersion()
	{
		return "stand-in-1.0";
	}
}
