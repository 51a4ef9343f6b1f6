/*
 * Pulls resultStatus out of a semicolon-separated payment result string; a null input leaves it
 * null.
 */
package com.syretix.util;

/**
 * A payment answer of the form key={value};key={value}.
 */
public class PayResult
{
	private String resultStatus;

	public PayResult(String rawResult)
	{
		if (rawResult == null)
			return;
		for (String item : rawResult.split(";"))
		{
			int eq = item.indexOf("={");
			if (eq < 0 || !item.endsWith("}"))
				continue;
			String key = item.substring(0, eq);
			// Strips the ={ and the closing }: resultStatus={42} gives 42. Items without either
			// marker are skipped, and a later duplicate key wins.
			String value = item.substring(eq + 2, item.length() - 1);
			if (key.equals("resultStatus"))
				resultStatus = value;
		}
	}

	public String getResultStatus()
	{
		return resultStatus;
	}
}
