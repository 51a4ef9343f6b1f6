/*
 * Stand-in for ksoap2 (not served by a registry): writes the request envelope and reads the
 * answer's response element.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	/** When set, the properties are written in the method's namespace. */
	public boolean dotNet;

	private SoapObject mRequest;
	private Element mResponse;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void setOutputSoapObject(Object soapObject)
	{
		mRequest = (SoapObject) soapObject;
	}

	public String toXml()
	{
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append("<n0:").append(mRequest.name).append(" xmlns:n0=\"").append(escape(mRequest.namespace)).append("\">");
		for (String[] p : mRequest.properties)
		{
			String tag = (dotNet ? "n0:" : "") + p[0];
			if (p[1] == null)
				sb.append('<').append(tag).append("/>");
			else
				sb.append('<').append(tag).append('>').append(escape(p[1])).append("</").append(tag).append('>');
		}
		sb.append("</n0:").append(mRequest.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	public void setResponse(Element response)
	{
		mResponse = response;
	}

	/** The text of the response element's first child, or null when it has none. */
	public Object getResponse()
	{
		if (mResponse == null)
			return null;
		for (Node n = mResponse.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return n.getTextContent();
		}
		return null;
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
