/*
 * Stand-in for ksoap2 (not served by a registry): a small SOAP 1.1 client with the members this
 * app calls. SoapEnvelope holds the version constant.
 */
package org.ksoap2;

public class SoapEnvelope
{
	public static final int VER10 = 100;
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	public SoapEnvelope(int version)
	{
		this.version = version;
	}
}
