/*
 * Hex-encodes the MD5 digest of a byte array.
 */
package com.syretix.util;

import java.security.MessageDigest;

public class MD5
{
	/** The MD5 of the bytes in lower-case hex, or null when MD5 is missing. */
	public static String getMessageDigest(byte[] buffer)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
