/*
 * Sends a JSON string as the jsonStr property of a SOAP 1.0 call to the upload URL held in
 * MainActivity.readPeiZhiContext, parses the reply text as JSON and stores it under "ret" in
 * oJsObjOut. Returns false on a null reply or on any exception, including a reply that is not
 * valid JSON.
 */
package com.syretix.util;

import android.util.Log;

import com.syretix.app.MainActivity;
import com.syretix.log.CLog;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceHelper 
{
	public static Boolean connectWebService(String methodName,String fileName,String imageBuffer,JSONObject oJsObjOut,String passJsonStringValue)
	{
		
			 String nameSpace = "http://tempuri.org/";
			 String url = MainActivity.readPeiZhiContext.webserviceUpload; 
			 SoapObject soapobj = new SoapObject(nameSpace,methodName);
			 soapobj.addProperty("jsonStr", passJsonStringValue);
			 CLog.LogEx("webservice 传入的值是："+passJsonStringValue);
			 SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			 soapEnvelope.dotNet = false;
			 soapEnvelope.setOutputSoapObject(soapobj);

			 
			 HttpTransportSE  ht = new HttpTransportSE(url);
			 Object response;
			 JSONObject json;
			 try 
			 {
				 // The namespace also serves as the SOAPAction passed to call.
				 ht.call(nameSpace, soapEnvelope);

					response = soapEnvelope.getResponse();
					if(response == null)
					{
						CLog.LogEx("!!WebServiceHelper::connectWebService,5,getResponse fail,methodName:"+methodName+",fileName:"+fileName);
						
						return false;
					}
					
					 CLog.LogEx("调用web service 方法返回的结果！");
						json = new JSONObject(response.toString());
						
						// oJsObjOut is filled only on success, so callers should read "ret" only
						// after a true result.
						oJsObjOut.put("ret", json);
					

			} 
			catch (Exception e)
			{
				CLog.LogEx("！！调用webservice 文件提交 错误或 版本升级请求错误："+"e =" + e.toString());
				 Log.e("e =", e.toString());
				 e.printStackTrace();
				 return false;
			} 
			 
			 CLog.LogEx("methodName:"+methodName+",fileName:"+fileName+",内容"+json);
			 
			 return true;
			 
	}
}
