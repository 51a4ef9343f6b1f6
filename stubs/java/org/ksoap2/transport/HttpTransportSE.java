/*
 * Stand-in for ksoap2 (not served by a registry): posts the envelope over HTTP and reads the
 * answer; a SOAP fault or another status than 200 throws.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE
{
	private final String mUrl;

	public HttpTransportSE(String url)
	{
		mUrl = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		try
		{
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(envelope.toXml().getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
			Element body = null;
			if (in != null)
			{
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				Document doc = f.newDocumentBuilder().parse(in);
				body = (Element) doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
			}
			Element first = body == null ? null : firstElement(body);
			if (first != null && "Fault".equals(first.getLocalName()))
			{
				Node reason = first.getElementsByTagName("faultstring").item(0);
				throw new IOException("SOAP fault: " + (reason == null ? "" : reason.getTextContent()));
			}
			if (code != 200)
				throw new IOException("HTTP " + code);
			envelope.setResponse(first);
		}
		finally
		{
			conn.disconnect();
		}
	}

	private static Element firstElement(Element parent)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		}
		return null;
	}
}
