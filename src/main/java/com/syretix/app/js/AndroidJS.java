/*
 * Exposes native operations to JavaScript in the MainActivity web view through
 * @JavascriptInterface methods: app version lookup, file download, stored login settings,
 * scanning, file choice and upload, Alipay and WeChat payment, and a device code kept in a file.
 * Most methods do no screen work themselves. They build a Message with an XMessages code and pass
 * it to the activity through sendMessage, and the activity does the work. Slow work runs on a
 * DownLoaderTask, a new Thread or an AsyncTask, and reports back in the same way. JSON arguments
 * are parsed on each call, and failures are logged through CLog instead of being thrown back to
 * the page.
 */
package com.syretix.app.js;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.syretix.app.DownLoaderTask;
import com.syretix.app.MainActivity;
import com.syretix.app.wxapi.CWechatPay;
import com.syretix.common.XMessages;
import com.syretix.util.Apputil;
import com.syretix.config.CIniFile;
import com.syretix.config.Settings;
import com.syretix.log.CLog;
import com.syretix.util.SignUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidJS {

	/**
	 * The activity that every call reports to. It is set once in the constructor and serves as the
	 * Context, the source of the package name and the message target.
	 */
	protected MainActivity mUIController = null;

	public AndroidJS(MainActivity act) {
		super();
		this.mUIController = act;
	}

	// 获取app版本
	@JavascriptInterface
	public String APPVersion() {
		// Joins the manifest meta-data values app_name and app_version with a hyphen, so "X" and
		// "2.3" give "X-2.3". A missing key appears as the text null through string concatenation.
		// If the package lookup fails, the fixed "1.0.1" is returned.
		String rtnString = "";
		try {
			ApplicationInfo appInfo = mUIController.getPackageManager().getApplicationInfo(mUIController.getPackageName(),
					PackageManager.GET_META_DATA);
			String app_name = appInfo.metaData.getString("app_name");
			String app_version = appInfo.metaData.getString("app_version");
			rtnString = app_name + "-" + app_version;
		} catch (PackageManager.NameNotFoundException e) {

			CLog.LogEx("!!AndroidJS::APPVersion,catch e=" + e);
			rtnString = "1.0.1";
		}
		return rtnString;
	}

	// 快照下载
	@JavascriptInterface
	public void snapshotDownLoad(String jsonStr) {
		CLog.LogEx(" AndroidJs::snapshotDownLoad,begin,1,快照下载,jsonStr=" + jsonStr);
		try {
			// Only the first entry of the scanUrl array is downloaded. A missing key or an empty
			// array throws, and the catch below logs it.
			JSONObject getJsonObject = new JSONObject(jsonStr);
			JSONArray getScanUrl = getJsonObject.getJSONArray("scanUrl");
			String urlStr = getScanUrl.getString(0);
			String packagename = this.mUIController.getPackageName();
			
			String szSavePath = "";
			// The target folder is the public Downloads directory plus the package name without
			// its shared prefix. If storage is null the path starts with a bare slash: package
			// com.syretix.app.eachs.lida then gives "/lida".
			File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			String filepath;
			if (storage != null)
				szSavePath = storage.getAbsolutePath();
			packagename = packagename.replace("com.syretix.app.eachs.", "");
			filepath = szSavePath + "/" + packagename;

			DownLoaderTask task = new DownLoaderTask(urlStr, filepath, this.mUIController);
			task.setAfterDownload(1);
			task.execute();
		} catch (Exception e) {
			CLog.LogEx("!!e ="+e.toString());
		}
	}
	
	//记住密码
		@JavascriptInterface
		public void rememberPassward(String jsonStr){
			CLog.LogEx(" JS： 记住密码");
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				CLog.LogEx("rememberPassward");
				Settings settings = Settings.getInstance();
				// Each key is read only when present, so a missing name stores an empty name.
				// Remembering is turned on only when ck is exactly the string "1". Any other
				// value, "true" included, turns it off.
				settings.StoredUserName =  jsonObj.has("name") ? jsonObj.getString("name") : "";
				settings.RememberPassword = jsonObj.has("ck") && jsonObj.getString("ck").compareTo("1")==0 ? true : false;
				// The password is stored only while RememberPassword is true. Otherwise any
				// password stored earlier is cleared.
				if(settings.RememberPassword){
					settings.StoredUserPassword = jsonObj.has("pwd") ? jsonObj.getString("pwd") : ""; 
				}else{
					settings.StoredUserPassword = "";
				}
				settings.EntName = jsonObj.has("UserCompanyName") ? jsonObj.optString("UserCompanyName") : "";
				settings.EntKey = jsonObj.has("UserCompanyKey") ? jsonObj.optString("UserCompanyKey") : "";
				// Nothing is kept until save() runs. An exception thrown before this point leaves
				// some Settings fields changed in memory but not saved.
				settings.save();
			} catch (Exception e) {
				CLog.LogEx("！！记住密码功能  错误信息 ：e ="+e.toString());
				Log.e("!!e ="  ,  e.toString());
			}
			
		}
		//取消记住密码
		@JavascriptInterface
		public void cancelRememberPassward(){
			// Clears the same five fields that rememberPassward writes, then saves, so no stored
			// credentials remain.
			Settings settings = Settings.getInstance();
			settings.StoredUserName = "";
			settings.RememberPassword = false;
			settings.StoredUserPassword = "";
			settings.EntName = "";
			settings.EntKey = "";
			settings.save();
		}
		
		@JavascriptInterface
		public void reloadWebView(){
			CLog.LogEx("AndroidJS::reloadWebView,begin");
			
			// The reload is not done here. The activity receives WT_EVENT_RELOAD_WEBVIEW, and the
			// id of the bridge thread that made the call is logged afterwards.
			Message message = Message.obtain();
			message.what = XMessages.WT_EVENT_RELOAD_WEBVIEW;
			this.mUIController.sendMessage(message);
			
			long currentThreadId = Thread.currentThread().getId();
			CLog.LogEx("AndroidJS::reloadWebView,currentThreadId=" + currentThreadId);
		}
		//二维码扫描
		@JavascriptInterface
		public void Scan(String param){
			Message message = Message.obtain();
			// The param string is passed unchanged under the bundle key "data" for the activity to
			// handle.
			Bundle bundle = new Bundle();
	        bundle.putString("data", param);
	        message.setData(bundle);
			message.what = XMessages.WT_EVENT_REQUEST_SCAN;
			this.mUIController.sendMessage(message);
			
		}
		//注册扫描
		@JavascriptInterface
		public void APPScanRegister(){
			Message message = Message.obtain();
			message.what = XMessages.WT_EVENT_SCAN_REGISTER;
			this.mUIController.sendMessage(message);
			
		}
		//返回二维码扫描url
		@JavascriptInterface
		public String ReturnScanURL(){
			return "URl";
		}
		//选择文件
		@JavascriptInterface
		public  void chooseFile(){
			CLog.LogEx("AndroidJS::chooseFile,begin");
			Message message = Message.obtain();
	        message.what = XMessages.WT_EVENT_CHOOSE_FILE;
	        this.mUIController.sendMessage(message);
		}
		@JavascriptInterface
		public void uploadFile(String jsonStr){
			CLog.LogEx("AndroidJS::uploadFile, begin");
			try {
				// Copies ten named fields from the page JSON into form parameters. optString turns
				// a missing field into an empty string instead of an error. The parameters then go
				// to the activity's uploadChineseFile.
				JSONObject restObj = new JSONObject(jsonStr);
				
				RequestParams postData = new RequestParams();
				postData.put("dayzx", restObj.optString("dayzx"));
				postData.put("dayfx", restObj.optString("dayfx"));
				postData.put("dayfs", restObj.optString("dayfs"));
				postData.put("colorPrint", restObj.optString("colorPrint"));
				
				
				postData.put("dansmdy", restObj.optString("dansmdy"));
				postData.put("app_entsNumber", restObj.optString("app_entsNumber"));
				postData.put("app_entName", restObj.optString("app_entName"));
				postData.put("app_userID", restObj.optString("app_userID"));
				postData.put("app_userName", restObj.optString("app_userName"));
				postData.put("app_realName", restObj.optString("app_realName"));
				
				
				this.mUIController.uploadChineseFile(	postData);
			} catch (Exception e) {
				CLog.LogEx("！！控件方法 上传 错误信息 ：e ="+e.toString());
			}
		}
		//支付宝
		@JavascriptInterface
		public  void ZFB(String jsonStr) {
			CLog.LogEx(" JS：进入支付宝！");
			JSONObject restObj = null;
			try{
				// A malformed argument ends the call here, before any order is built.
				restObj = new JSONObject(jsonStr);
			}catch(Exception e){
				CLog.LogEx("！！支付宝 错误信息 ：e =" + e.toString());
				return;
			}
			
			/*
			 * 商户号
			 */
			String partner = restObj.has("partner")	? restObj.optString("partner") : Settings.getInstance().AlipayPartner;
			/*
			 * 商户收款账号
			 */
			String seller = restObj.has("seller")	? restObj.optString("seller") : Settings.getInstance().AlipaySeller;
			/* 商品名称 */
			String subject = restObj.optString("subject");
			/* 商品详情 */
			String body = restObj.optString("body");
			
			/*商品价格，单位为分*/
			String price = restObj.optString("price");
			
			String notifyURL = restObj.optString("notifyURL");
			
			String webOrderNo = restObj.optString("webOrderNo");
			String webUserId = restObj.optString("webUserId");
			String entkey = restObj.optString("entkey");
			String jobType = restObj.optString("jobType");
			
			String mchkey = restObj.has("mchkey") ? restObj.optString("mchkey") : Settings.getInstance().AlipayPrivateKey;
			
			// price arrives in fen and must be an integer string. It is turned into a decimal yuan
			// string: "1250" becomes 12.5 and then "12.5", and "100" becomes "1.0".
			int p = Integer.valueOf(price);
			double dd = p/ 100.0;
			price =String.valueOf(dd);

			String orderInfo = getOrderInfo(partner, seller, webOrderNo, subject, webUserId,body,entkey,jobType,price,notifyURL);

			/**
			 * 签名
			 */
			String sign = SignUtils.sign(orderInfo, mchkey);
			// Only the signature is URL-encoded, and orderInfo is sent as built. On
			// UnsupportedEncodingException the raw signature is kept.
			try {
				/**
				 * 仅需对sign 做URL编码
				 */
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			/**
			 * 完整的符合支付宝参数规范的订单信息
			 */
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ "sign_type=\"RSA\"";

			// The Alipay pay call blocks, so it runs on the thread started at the end of ZFB. The
			// outcome goes to the activity as WT_EVENT_ALIPAY, with the raw result string in obj.
			final Runnable payRunnable = new Runnable() {

				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(mUIController);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo, true);
					// A null result sends nothing to the activity.
					if(result == null)
						return;
					// A result that parses as JSON is forwarded whatever its status.
					try {
						JSONObject retObj = new JSONObject(result);
						
						Message msg = new Message();
						msg.what = XMessages.WT_EVENT_ALIPAY;
						msg.obj = result;
						mUIController.sendMessage(msg);
					} catch (JSONException e) {
						CLog.LogEx("!!Alipay catch e="+e.toString());		
						// Otherwise the result is read as semicolon-separated key=value pairs. It
						// is forwarded only when resultStatus equals {9000}, compared without
						// regard to case. Any other status is dropped without a message.
						String items[] = result.split(";");
						
						for(String item : items){
							String pair[] = item.split("=");
							if(pair.length == 2 && pair[0].compareToIgnoreCase("resultStatus")==0 && pair[1].compareToIgnoreCase("{9000}")==0){
								Message msg = new Message();
								msg.what = XMessages.WT_EVENT_ALIPAY;
								msg.obj = result;
								mUIController.sendMessage(msg);
							}
						}
					}			
				}
			};
			
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			// The thread is not kept, so ZFB returns at once and the page learns the outcome only
			// through the message sent to the activity.
			payThread.start();
		}
		@JavascriptInterface
		public void WX(String jsonStr){
			CLog.LogEx("Android::WX,jsonStr="+jsonStr);
			try{
				// The whole JSON object goes to CWechatPay.reqPay with the application Context.
				// Any exception from parsing or reqPay is only logged.
				JSONObject restObj = new JSONObject(jsonStr);
				CWechatPay cwxpay = new CWechatPay(mUIController.getApplicationContext());
				cwxpay.reqPay(restObj);
			}catch(Exception e){
				CLog.LogEx("!!AndroidJS::WX,微信 错误信息 ：e =" + e.toString());
			}
		}
		/**
		 * create the order info. 创建订单信息
		 * 
		 */
		private String getOrderInfo(String partner, String seller,String webOrderNo, String subject, String webUserId,String body,String entkey,String jobType, String price, String notifyUrl) {
			CLog.LogEx("进入 支付宝创建订单信息！");
			
			// 签约合作者身份ID
			String orderInfo = "partner=" + "\"" + partner + "\"";

			// 签约卖家支付宝账号
			orderInfo += "&seller_id=" + "\"" + seller + "\"";

			// 商户网站唯一订单号
			orderInfo += "&out_trade_no=" + "\"" + webOrderNo + "\"";

			// 商品名称
			orderInfo += "&subject=" + "\"" + subject + "\"";

			// 商品详情
			String attachAndDetailZFB = "webUserId=" + webUserId + "|"+
			"webOrderNo=" + webOrderNo + "|"+
			"Detail=" + body + "|"+
			"entkey=" + entkey + "|"+
			"jobType=" + jobType;
			
			orderInfo += "&body=" + "\"" + attachAndDetailZFB + "\"";
			
			// 商品金额
			orderInfo += "&total_fee=" + "\"" + price + "\"";

			// 服务器异步通知页面路径
			orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

			// 服务接口名称， 固定值
			orderInfo += "&service=\"mobile.securitypay.pay\"";

			// 支付类型， 固定值
			orderInfo += "&payment_type=\"1\"";

			// 参数编码， 固定值
			orderInfo += "&_input_charset=\"utf-8\"";

			// 设置未付款交易的超时时间
			// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
			// 取值范围：1m～15d。
			// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
			// 该参数数值不接受小数点，如1.5h，可转换为90m。
			orderInfo += "&it_b_pay=\"30m\"";

			// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
			orderInfo += "&return_url=\"m.alipay.com\"";

			// The fixed fields are part of the text that ZFB signs, so changing any of them
			// changes the signature input.
			return orderInfo;
		}
		
		@JavascriptInterface
		public void getFileWebService(String jsonStr){
			CLog.LogEx(" JS： FTP 配置参数");
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				final String FTPip = jsonObj.optString("ip");
				final String FTPport = jsonObj.optString("port");
				final String fileType = jsonObj.has("fileType")?jsonObj.optString("fileType"):"*";
				
				final String FTPpath = jsonObj.optString("fpath");
				final String FTPuser = jsonObj.optString("user");
				final String FTPpwd = jsonObj.optString("pwd");
				// maxUploadSize must be a decimal integer string. A missing key gives an empty
				// string, which parseLong rejects, and the outer catch logs it.
				final long maxUploadSize = Long.parseLong(jsonObj.optString("maxUploadSize"));
				
				try {
					// The file to send is whatever path the activity holds as its shared file. A
					// null path means nothing was shared, and the call only logs.
					final String filePath = this.mUIController.getSharedFilePath();
					if(null!= filePath){
						if(checkFileSize(filePath,maxUploadSize)){
							final String fileName = new File(filePath).getName();
							// The upload name is a random UUID that keeps the original extension,
							// so report.pdf becomes the UUID followed by .pdf. A name without a
							// dot gets no extension.
							int dotIndex = fileName.lastIndexOf(".");
							String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
							final String guidName = UUID.randomUUID().toString()+extension;
							
							//begin  上传文件
							Message message = Message.obtain();
							// The activity is told the upload has started before the background
							// task runs. The task then sends either SUCCESS or FAILED.
							message.what = XMessages.WT_EVENT_UPLOAD_SHARED_FILE_UPLOADING;
							this.mUIController.sendMessage(message);
							
							AsyncTask task = new AsyncTask() {
								
								@Override
								protected Object doInBackground(Object[] params) {
									//上传文件
									if(Apputil.ftpUpload(FTPip, FTPport, FTPuser, FTPpwd, FTPpath, filePath, guidName)){
										
										//end  上传文件
										Message message = Message.obtain();
										message.what = XMessages.WT_EVENT_UPLOAD_SHARED_FILE_SUCCESS;
										Bundle bundle = new Bundle();
										bundle.putString("guidName", guidName);
										bundle.putString("fileName", fileName);
										
										File file = new File(filePath);
										
										bundle.putString("fileSize", "" + file.length());
										message.setData(bundle);
										mUIController.sendMessage(message);
									}else{
										CLog.LogEx("文件分享，ftp提交失败");
										Message message = Message.obtain();
										message.what = XMessages.WT_EVENT_UPLOAD_SHARED_FILE_FAILED;
										mUIController.sendMessage(message);
									}	
									return null;
								}
							};
							
							task.execute();
							
						}else{
							CLog.LogEx("分享到文件大小超限！");
						}
						
					}else{
						CLog.LogEx("分享到链接为空！ ：");
					}
						
				} catch (Exception e) {
					CLog.LogEx("！！webservice 上传 错误信息 ：e =" + e.toString());
					Log.e("e =", e.toString());
				}
				
			} catch (Exception e) {
				CLog.LogEx("！！FTP 配置参数 错误信息 ：e =" + e.toString());
				Log.e("!!e =", e.toString());
			}
		}
		
				@JavascriptInterface
				public void shareToFTP(){
				}
				
				//检查文件大小
				private boolean checkFileSize(String filePath,long maxUploadSize){
					
					// Returns true only when the file length is above zero and at most
					// maxUploadSize. With a limit of 500, a 500-byte file passes and a 501-byte
					// file fails. Every false result also shows a short toast. A file that does
					// not exist has length 0, so it gets the file-error toast.
					boolean isOK = false;
					File file = new File(filePath);
					if(null == file){
						 //提示未添加文件
						Toast.makeText(mUIController, "未添加文件...", Toast.LENGTH_SHORT).show();
					}else {
						long fileSize = file.length();
						if(0<fileSize)
						{
							//文件大小不超过上限
							if(fileSize<=maxUploadSize){
								isOK = true;
							}else{
								Toast.makeText(mUIController, "文件太大...", Toast.LENGTH_SHORT).show();
							}
							
						}else{
							//弹出对话框  文件异常
							Toast.makeText(mUIController, "文件异常，请选择其它文件...", Toast.LENGTH_SHORT).show();
						}
					}
					return isOK;
				}
				
				// 获取唯一设备码
				@JavascriptInterface
				public String getEquipUniqueCode(){
					// Reads EquipUniqueCode from appdata.dat under external storage root/data0/
					// and the package suffix, for example data0/lida/appdata.dat. An empty string
					// is passed as the default value.
					String sEquipUniqueCode = "";
					String packagename = this.mUIController.getPackageName();
					
					String szSavePath = "";
					File storage = Environment.getExternalStorageDirectory();
					String filepath ;
					if ( storage != null )
						szSavePath = storage.getAbsolutePath();
					packagename = packagename.replace("com.syretix.app.eachs.", "");
					// This path must stay identical to the one built in saveEquipUniqueCode, or
					// the reader and the writer will use different files.
					filepath = szSavePath + "/data0/" + packagename + "/" + "appdata.dat";
					
					CIniFile iniFile = new CIniFile();
					iniFile.m_szPath = filepath;
					 CLog.LogEx("AndroidJS::getEquipUniqueCode,filepath="+filepath);
					
					sEquipUniqueCode = iniFile.GetVal("EquipUniqueCode", "");
					 CLog.LogEx("AndroidJS::getEquipUniqueCode,sEquipUniqueCode="+sEquipUniqueCode);
					return sEquipUniqueCode;
				}
				
				//保存唯一设备码到ini文件
				@JavascriptInterface
				public void saveEquipUniqueCode(String value){
					
					String packagename = this.mUIController.getPackageName();
					
					String szSavePath = "";
					File storage = Environment.getExternalStorageDirectory();
					String filepath ;
					if ( storage != null )
						szSavePath = storage.getAbsolutePath();
					packagename = packagename.replace("com.syretix.app.eachs.", "");
					filepath = szSavePath + "/data0/" + packagename + "/" + "appdata.dat";
					
					CIniFile iniFile = new CIniFile();
					iniFile.m_szPath = filepath;
					
					// Writes under the same key and path that getEquipUniqueCode reads, so the two
					// methods share one stored value.
					iniFile.SetVal("EquipUniqueCode", value);
					
				}
}
