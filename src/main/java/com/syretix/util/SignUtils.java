/*
 * Signs a string with RSA over SHA-1 using a Base64 PKCS#8 private key. It returns the Base64
 * signature, or null after logging any failure such as a malformed key.
 */
package com.syretix.util;

import android.util.Base64;

import com.syretix.log.CLog;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils
{
	/** SHA1withRSA over the UTF-8 content with the Base64 PKCS#8 key; the signature in Base64. */
	public static String sign(String content, String privateKey)
	{
		try
		{
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP leaves out the line breaks that DEFAULT would insert every 76 characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			CLog.LogEx("!!SignUtils::sign,e=" + e);
			return null;
		}
	}
}
