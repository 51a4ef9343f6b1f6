/*
 * Runs the app's single WebView front end and connects it to native features: choosing a local or
 * cloud login page after a background service test, checking for upgrades, scanning codes, picking
 * and uploading files, and payment notices. Background Runnables call a SOAP web service and post
 * Message codes to mHandler, whose handleMessage runs on the main thread and loads URLs, shows
 * toasts or starts other activities. onActivityResult returns picker and scanner results to the
 * page through javascript: URLs built with toJsString. Fields such as mUploadMessage,
 * m_sFilePathOfUpload, sharedFilePath and m_sAppUpdateXMLString carry state between these steps,
 * so loadWebView must run from onCreate before onResume installs the WebViewClient.
 */
package com.syretix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.syretix.app.js.AndroidJS;
import com.syretix.common.XMessages;
import com.syretix.config.Settings;
import com.syretix.log.CLog;
import com.syretix.util.Apputil;
import com.syretix.util.GetPath;
import com.syretix.util.H5PayDemoActivity;
import com.syretix.util.INetWorkState;
import com.syretix.util.MD5;
import com.syretix.util.MipcaActivityCapture;
import com.syretix.util.NetWorkBroadcast;
import com.syretix.util.PayResult;
import com.syretix.util.Peizhiwenjian_readProperties;
import com.syretix.util.FileChooserWebChromeClient;
import com.syretix.util.UpdateManager;
import com.syretix.util.WebServiceHelper;
import com.syretix.util.WiFiOr2GOrOther;
import com.syretix.util.ZipExtractorTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements LocationListener for the GPS updates requested in onCreate, INetWorkState for the
 * callbacks of the network receiver made in changeWangluo, and OnLayoutChangeListener so the
 * WebView's resizes can reveal the soft keyboard.
 */
public class MainActivity extends Activity  implements LocationListener, INetWorkState, View.OnLayoutChangeListener {
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request code for the file chooser. onActivityResult switches on request codes, so this,
     * SCAN_REQUEST_CODE and XMessages.WT_EVENT_SCAN_REGISTER must all differ, or the duplicate
     * case labels will not compile.
     */
    private final static int REQUEST_UPLOAD_FILE_CODE = 0 ;
    /**
     * Fixed directory that createSnapshotDirectory makes when external storage is mounted.
     */
    public static final String ROOT_DIR = "/mnt/sdcard/YunXiangYinSnapshotDownload";
    /**
     * Private mHandler message codes. They share one switch in handleMessage with SDK_PAY_FLAG,
     * SDK_CHECK_FLAG and the XMessages codes, so any new value must not repeat one of them.
     */
    private  static final int DEF_INT_ToCheckupdateInt = 123;
    private  static final int DEF_INT_InstallApk = 456;
    private  static final int DEF_INT_InstallApkFAIL = 789;

    /**
     * Posted by the testURL Runnable: the first when the service test returns errcode 0, the
     * second for cloud mode or any other errcode.
     */
    private  static final	int DEF_INT_loadBenDiURL = 1111;
    private	static final int DEF_INT_loadYunDuanURL = 2222;

    /**
     * SDK_PAY_FLAG messages carry a raw result String in msg.obj for PayResult to parse.
     * SDK_CHECK_FLAG messages carry the Boolean from check().
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Set and loaded in loadWebView. connectWebService reads webserviceUpload from it, so calling
     * that method before loadWebView has run fails on a null reference.
     */
    public static Peizhiwenjian_readProperties readPeiZhiContext;
    public static boolean isForeground = false;
    private MessageReceiver mMessageReceiver;
    /**
     * Action that registerMessageReceiver filters on. The KEY_ constants name the extras that
     * MessageReceiver reads from the matching broadcast.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private EditText msgText;
    private Bundle bundle;
    /**
     * webUserId and webOrderNo are read by WXandZFBcancelPay when it builds the cancelOrder
     * request. currentWVUrl is saved by OnNetChanged and reloaded by OnNetChangedBack.
     */
    String webUserId;
    String webOrderNo;
    String currentWVUrl;

    private Button mButton;
    private Button mGetRid;
    private Button mInit;
    private TextView mRegId;
    private Button mResumePush;
    private Button mSetting;
    private Button mStopPush;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Filled by the delayed Runnable in initView and stays null until that Runnable has run.
     */
    private String mRidID = null;

    protected LocationListener locationListener;
    protected LocationManager locationManager;

    /**
     * The one pending WebView file request. openFileChooser ignores new requests while this is
     * set, so every branch of onActivityResult must answer it with onReceiveValue and reset it to
     * null, or later file inputs on the page do nothing.
     */
    private ValueCallback<Uri> mUploadMessage;	// 表单的数据信息

    /**
     * Static reference to the activity, assigned first thing in onCreate.
     */
    public static Object m_oMainActivity = null;
    public WebView m_oMainWebView;
    /**
     * Request code for the plain scanner. It is 0 for the chooser and 1 here, and both live in the
     * same onActivityResult switch.
     */
    private static final int SCAN_REQUEST_CODE = 1;
    private static final int SCAN_REQUEST_CODE_EX = 2;

    private String m_sBackValue;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it. This
     * field is set while the activity is constructed on the main thread, so background Runnables
     * can post here and their results are handled on the UI thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            MainActivity.this.handleMessage(msg);
        }
    };	// 主线程

    /**
     * Central dispatcher for mHandler. Each case either loads a URL in the WebView, shows a toast,
     * or starts another activity, so everything here runs on the main thread.
     */
    protected void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case DEF_INT_ToCheckupdateInt:
            {
                // The upgrade XML is stored in a field first because toCheckupdate takes no
                // argument and reads m_sAppUpdateXMLString.
                m_sAppUpdateXMLString = msg.getData().getString("ret");
                toCheckupdate();
                break;
            }
            case DEF_INT_InstallApk:
            {
                // mUpdateManager is assigned only in toCheckupdate, so this case depends on an
                // earlier DEF_INT_ToCheckupdateInt having created it.
                mUpdateManager.installApk();
                break;
            }
            case DEF_INT_InstallApkFAIL:
            {
                Toast.makeText(MainActivity.this, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                break;
            }
            case DEF_INT_loadBenDiURL:
            {
                // 本地网址连接成功 加载本地网址的
                String loginURL = "http://" +Settings.getInstance().ServerHost+":"+
                        Settings.getInstance().ServerPort + Settings.getInstance().LoginUrlSuffix +
                        "?name=" +Uri.encode(Settings.getInstance().StoredUserName) +"&pwd="+
                        Uri.encode(Settings.getInstance().StoredUserPassword)+
                        "&userCompanyKey="+
                        Uri.encode(Settings.getInstance().EntKey);	// 本地地址的login地址
                loadUrl(loginURL);
                break;
            }
            case DEF_INT_loadYunDuanURL:
            {
                // Cloud mode leaves out the port. The encoded credentials are appended only when
                // RememberPassword is set, so otherwise the bare login page opens.
                Settings settings = Settings.getInstance();

                StringBuffer url=new StringBuffer("http://" +settings.ServerHost+settings.LoginUrlSuffix);
                if(settings.RememberPassword){
                    url.append("?name="+ Uri.encode(settings.StoredUserName));
                    url.append("&pwd="+Uri.encode(settings.StoredUserPassword));
                    url.append("&userCompanyKey="+ Uri.encode(settings.EntKey));
                }
                loadUrl(url.toString());	// 云端的login地址

                break;
            }
            // Alipay begin
            case SDK_PAY_FLAG:
            {
                // Only the resultStatus field decides which of the three toasts appears. Any
                // status other than the two tested values counts as failure.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000"))
                {
                    Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.equals(resultStatus, "8000"))
                {
                    // 支付结果确认中
                    Toast.makeText(MainActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // 支付失败
                    Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case SDK_CHECK_FLAG:
            {
                Toast.makeText(MainActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            // Alipay end
            case XMessages.WT_EVENT_RELOAD_WEBVIEW:
            {
                // Runs the service test again on a new thread, which in turn posts
                // DEF_INT_loadBenDiURL or DEF_INT_loadYunDuanURL to load a login page again.
                new Thread(testURL).start();
                break;
            }
            case XMessages.WT_EVENT_REQUEST_SCAN:		// 扫一扫
            {
                try
                {
                    CLog.LogEx("handleMessage,WT_EVENT_REQUEST_SCAN,begin");
                    // The message's Bundle is passed on to the scanner unchanged, and its result
                    // comes back under SCAN_REQUEST_CODE.
                    Intent intent = new Intent();
                    Bundle xInfo = msg.getData();
                    intent.putExtras(xInfo);
                    intent.setClass(MainActivity.this,MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCAN_REQUEST_CODE);
                }
                catch(Exception e)
                {
                    CLog.LogEx("!!handleMessage,WT_EVENT_REQUEST_SCAN, e ="+e.toString());
                }
                break;
            }


            case XMessages.WT_EVENT_SCAN_REGISTER:	// 扫描注册码

            {
                try
                {
                    // The message code itself serves as the request code, which is why
                    // onActivityResult has a case for XMessages.WT_EVENT_SCAN_REGISTER.
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this,MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, XMessages.WT_EVENT_SCAN_REGISTER);
                    //返回数据在onActivityResult中处理
                }
                catch(Exception e)
                {
                    CLog.LogEx("!!handleMessage,WT_EVENT_SCAN_REGISTER,e ="+e.toString());
                }
                break;
            }

            case XMessages.WT_EVENT_CHOOSE_FILE:		// 浏览文件
            {
                // Unlike openFileChooser, this leaves mUploadMessage as it is, so onActivityResult
                // hands the picked file on only if a WebView callback is already pending.
                startActivityForResult(Intent.createChooser(createFileChooserIntent(), "请选择："), REQUEST_UPLOAD_FILE_CODE);
                break;
            }
            case XMessages.WT_EVENT_UPLOAD_SHARED_FILE_UPLOADING:
            {
                Toast.makeText(MainActivity.this, "正在提交", Toast.LENGTH_SHORT).show();
                break;
            }
            case XMessages.WT_EVENT_UPLOAD_SHARED_FILE_SUCCESS:
            {	// 接收控件 提交 回调GUID , 文件名 ， 文件大小 ，并且通过javascript回调给web
                Bundle xInfo = msg.getData();
                String guidName = xInfo.getString("guidName");
                String fileName =xInfo.getString("fileName");
                String fileSize = xInfo.getString("fileSize");
                // Joins the three values with '#'. For example guid "g1", name "a.pdf" and size
                // "20" give "g1#a.pdf#20", which toJsString then quotes for passFTPFile.
                String resultFTP = guidName +"#"+ fileName+"#"+fileSize;
                //通知html 文件提交成功
                m_oMainWebView.loadUrl("javascript:passFTPFile(" + toJsString(resultFTP) + ")");
                break;
            }
            case XMessages.WT_EVENT_UPLOAD_SHARED_FILE_FAILED:
            {
                Toast.makeText(MainActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                break;
            }
            // 支付宝支付成功
            case XMessages.WT_EVENT_ALIPAY:
            {
                paySucc();
                break;
            }
            case XMessages.WT_SCREEN_SCANFILE:
            {
                // Copies the message's Bundle into the ScanFileActivity intent as extras and
                // starts that activity without waiting for a result.
                Intent scanFileToUpLoad = new Intent(this, ScanFileActivity.class);
                scanFileToUpLoad.putExtras(msg.getData());
                startActivity(scanFileToUpLoad);
                break;
            }
            default:
            {
                break;
            }
        }
    }
    /**
     * The logged copy hides the password value. For example "…&pwd=abc&userCompanyKey=k" is logged
     * as "…&pwd=***&userCompanyKey=k", while the real URL is loaded unchanged. Nothing happens
     * while the WebView is null.
     */
    protected void loadUrl(String url)
    {
        // 日志中隐去密码
        CLog.LogEx("MainActivity::loadUrl,url="+(url == null ? null : url.replaceAll("pwd=[^&]*", "pwd=***")));
        if(null != m_oMainWebView)
        {
            m_oMainWebView.loadUrl(url);

        }
    }

    /*
    * 第一次进入,加载提交点或者登录页面
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters here: setContentView must come before loadWebView, because loadWebView
        // finds its views by id in this layout.
        super.onCreate(savedInstanceState);
        m_oMainActivity = this;

        // Registers the network receiver. Because mNetWorkReceiver is then non-null, the onStart
        // that follows does not register it a second time.
        changeWangluo();
        // 获取地理信息
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        try{
            // The permission check's result is not used. If the permission or the "gps" provider
            // is missing, requestLocationUpdates throws, and the empty catch lets startup carry on
            // without location updates.
            checkCallingOrSelfPermission( "android.permission.ACCESS_FINE_LOCATION");
            locationManager.requestLocationUpdates("gps", 0, 0, this);
        }catch(Exception e){
        }

        PackageManager packageManager = getPackageManager();
        // Marks this activity's component as enabled in the package manager, with DONT_KILL_APP so
        // the running process survives the change.
        packageManager.setComponentEnabledSetting(getComponentName(),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The layout id is looked up by name through ISecApplication.getResId rather than through
        // a generated R constant.
        setContentView(((ISecApplication)getApplicationContext()).getResId("activity_main","layout"));
        loadWebView();
    }

    /**
     * Chooses between the local and the cloud login page. It runs off the main thread, and its
     * only output is a message posted to mHandler.
     */
    Runnable testURL =new Runnable(){
        @Override
        public void run() {
            try{
                // In cloud mode the web-service test is skipped entirely and the cloud login is
                // requested at once.
                boolean bEnableCloud =Settings.getInstance().EnableCloud;	// 云体验,true,不连接本地

                if(bEnableCloud){	//true

                    mHandler.sendEmptyMessage(DEF_INT_loadYunDuanURL);	// 连接云端url
                    return;
                }
                String szOutType ="0";//要返回的类型。如果是0,返回明文的json；如果是其他,返回密文的json
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
                String dateTime = sDateFormat.format(new Date());

                String jiami ="<SERVICE_SALT>";
                String pinjieString = jiami+dateTime;

                // The request key is the hex MD5 of the fixed salt followed by the current
                // timestamp. The timestamp itself goes out as "date" next to it.
                String MD5String = getMD5(pinjieString);	// 加密


                JSONObject passJsonObject = new JSONObject();  //通过webservice  将所有需要传的信息都传过去！
                passJsonObject.put("syreTixKeys", MD5String);
                passJsonObject.put("date", dateTime);
                passJsonObject.put("type", szOutType);
                String  testWebJsonString= passJsonObject.toString();

                //webservice
                String methodName = "testClassWebSevices";
                CLog.LogEx("连接测试网址"); //测试网址的
                boolean isSuccess;

                JSONObject jsonRet;
                JSONObject oJsObj = new JSONObject();

                // WebServiceHelper is expected to place the reply object under "ret" in oJsObj.
                // JSONObject.get throws JSONException when that key is absent, and the catch below
                // then ends the Runnable without posting anything, so no login page is loaded.
                isSuccess = WebServiceHelper.connectWebService(methodName, null, null, oJsObj, testWebJsonString);
                jsonRet = (JSONObject) oJsObj.get("ret");


                // A failed call is only logged. No message is posted, so the WebView keeps
                // whatever it was showing.
                if(!isSuccess){
                    CLog.LogEx("！！连接测试网址调用结果失败");
                }else{

                    String szRet =  jsonRet.optString("errcode");
                    CLog.LogEx("！！连接测试网址调用结果"+oJsObj);
                    // errcode has to be numeric. An empty or non-numeric value throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    int nRet = Integer.parseInt(szRet);
                    if(nRet == 0){
                        CLog.LogEx("给主线程发消息 连接测试网址成功，加载本地网址***");
                        mHandler.sendEmptyMessage(DEF_INT_loadBenDiURL); // 加载本地网址

                    } else{
                        CLog.LogEx("给主线程发消息连接测试网址失败，连接云端***");
                        mHandler.sendEmptyMessage(DEF_INT_loadYunDuanURL);// 连接云端url
                    }
                }

            } catch (JSONException e) {

                e.printStackTrace();
                CLog.LogEx("！！JSON 数据转换信息 ：e ="+e.toString());
            }
        }};

    /**
     * Asks the web service for upgrade information. On errcode 0 it forwards versionXml to the
     * main thread as DEF_INT_ToCheckupdateInt, which leads to toCheckupdate.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // 在这里进行 http request.网络请求相关操作

            try{

                String szOutType ="0";//要返回的类型。如果是0,返回明文的json；如果是其他,返回密文的json
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
                String dateTime = sDateFormat.format(new Date());

                String jiami ="<SERVICE_SALT>";
                String pinjieString = jiami+dateTime;

                String MD5String = getMD5(pinjieString);	//加密


                JSONObject passJsonObject = new JSONObject();  //通过webservice  将所有需要传的信息都传过去！
                passJsonObject.put("syreTixKeys", MD5String);
                passJsonObject.put("date", dateTime);
                passJsonObject.put("type", szOutType);
                String  upgradeInfoString= passJsonObject.toString();
                //webservice
                String methodName = "getUpgradeinfo";
                boolean isSuccess ;
                String  szRet;	// errCode 错误代码
                JSONObject jsonRet;
                String  sMsg;
                JSONObject oJsObj = new JSONObject();

                // Unlike the WXandZFBcancelPay and Pass paths, this one uses WebServiceHelper and
                // reads its reply from oJsObj rather than from a return string.
                isSuccess = WebServiceHelper.connectWebService(methodName, null, null, oJsObj, upgradeInfoString);
                if(!isSuccess){
                    CLog.LogEx("！！查询版本号 方法 调用结果失败");
                }else {

                    Bundle xInfo = new Bundle();
                    jsonRet = (JSONObject) oJsObj.get("ret");
                    // A missing "ret" is caught by the JSONException catch when get runs, so in
                    // practice this check guards against a "ret" that is explicitly null.
                    if(null != jsonRet)
                    {
                        szRet =  jsonRet.optString("errcode");
                        int  nErrCode = Integer.parseInt(szRet);
                        if(nErrCode == 0)
                        {
                            sMsg = jsonRet.optString("versionXml");
                            xInfo.putString("ret", sMsg);	// 升级信息的xml
                            Message xMessage = new Message();
                            xMessage.what = DEF_INT_ToCheckupdateInt;
                            xMessage.setData(xInfo);
                            mHandler.sendMessage(xMessage);
                        }
                        else
                            CLog.LogEx("升级请求结果:"+jsonRet.optString("errmsg"));
                    }

                }

            } catch (JSONException e) {

                e.printStackTrace();
                CLog.LogEx("！！JSON 数据转换信息 ：e ="+e.toString());
            }

        }

    };

    private void   init()
    {
        JPushInterface.init(getApplicationContext());
    }

    /**
     * Calls several ExampleUtil helpers and ignores anything they return. It then reads the push
     * registration ID 1 ms later, through a Handler on the calling thread, into mRidID.
     */
    @SuppressLint("NewApi") private void initView(){
        ExampleUtil.getImei(getApplicationContext(), "");
        ExampleUtil.getAppKey(getApplicationContext());
        ExampleUtil.getDeviceId(getApplicationContext());
        ExampleUtil.GetVersion(getApplicationContext());

        new Handler().postDelayed(new Runnable() {
            @SuppressLint("NewApi") @Override
            public void run() {
                mRidID = JPushInterface.getRegistrationID(getApplicationContext());
            }
        }, 1);
    }
    /**
     * Registers MessageReceiver for MESSAGE_RECEIVED_ACTION with filter priority 1000.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    //for receive customer msg from jpush server
    public class  MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds text such as "message : hi\n", and adds "extras : {…}\n" only when the extras
            // are not empty, before showing it in msgText.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                setCustomMsg(showMsg.toString());
            }
        }
    }

    /**
     * Does nothing while msgText is null, so the text appears only once that view has been
     * assigned.
     */
    private void setCustomMsg(String msg){
        if (null != msgText) {
            msgText.setText(msg);
            msgText.setVisibility(android.view.View.VISIBLE);
        }
    }


    ImageView imageViewOne;
    ImageView imageViewTwo;

    /**
     * Sets up the WebView, its progress bar, the offline images, the keyboard listener, the JS
     * bridge and the chrome client. When no shared file is pending, it also starts the service
     * test and the upgrade check on two threads.
     */
    public void loadWebView() {
        Resources res = getResources();
        // 初始 界面控件 id：开始
        m_oMainWebView = findViewById(res.getIdentifier("webView1", "id", ((ISecApplication)getApplicationContext()).getPackagName()));

        // 初始 界面控件 id：结束

        // 创建 自定义 进度条
        progressBar = new ProgressBar(
                getApplicationContext(),
                null,
                android.R.attr.progressBarStyleHorizontal
        );

        progressBar.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        5
                )
        );

        imageViewOne  =findViewById(res.getIdentifier("imageView1", "id", ((ISecApplication)getApplicationContext()).getPackagName()));
        imageViewTwo= findViewById(res.getIdentifier("imageView2", "id", ((ISecApplication)getApplicationContext()).getPackagName()));

        // Both images stay hidden until OnNetChanged shows them when the network drops.
        // OnNetChangedBack hides them again.
        imageViewOne.setVisibility(View.GONE);
        imageViewTwo.setVisibility(View.GONE);

        // On a 1920 px tall screen keyHeight is 640. onLayoutChange then treats any change of more
        // than 640 px in the WebView's bottom edge as the keyboard opening or closing.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3
        m_oMainWebView.addOnLayoutChangeListener(this);

        //使WebView初始状态自适应屏幕，显示的内容为网页实际尺寸
        WebSettings settings = m_oMainWebView.getSettings();
        //设置此属性，可任意比例缩放
        settings.setUseWideViewPort(true);
        //和设置可以支持缩放
        settings.setLoadWithOverviewMode(true);

        // JavaScript must stay enabled for the AndroidJS bridge below and for every javascript:
        // URL this class loads.
        m_oMainWebView.getSettings().setJavaScriptEnabled(true);

        //启用数据库
        m_oMainWebView.getSettings().setDatabaseEnabled(true);
        // An app-private directory that serves only as the geolocation database path.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        //启用地理定位
        m_oMainWebView.getSettings().setGeolocationEnabled(true);
        //设置定位的数据库路径
        m_oMainWebView.getSettings().setGeolocationDatabasePath(dir);

        m_oMainWebView.getSettings().setDomStorageEnabled(true);

        m_oMainWebView.requestFocus();
        m_oMainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        m_oMainWebView.getSettings().setAllowFileAccess(true);
        m_oMainWebView.getSettings().setSupportZoom(true);
        m_oMainWebView.getSettings().setBuiltInZoomControls(true); 		// 手动设置缩放
        // LOAD_NO_CACHE makes every page load come from the network, so pages always come from the
        // server.
        m_oMainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        m_oMainWebView.getSettings().setDatabaseEnabled(true);

        // ADJUST_RESIZE shrinks the window when the keyboard opens, and that change in size is
        // what onLayoutChange detects.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Exposes AndroidJS to page scripts under the name JavaScriptInterface.
        m_oMainWebView.addJavascriptInterface(new AndroidJS(this),"JavaScriptInterface");

        // Must finish before any connectWebService call, since that method takes the service
        // address from this object.
        readPeiZhiContext = new Peizhiwenjian_readProperties();
        readPeiZhiContext.setContext(getApplicationContext());
        readPeiZhiContext.loadProperties();

        //给webview设置监听事件js
        if(m_oMainWebView != null){
            // Wraps a plain WebChromeClient in FileChooserWebChromeClient and overrides progress,
            // geolocation and the file-chooser callbacks.
            m_oMainWebView.setWebChromeClient(new FileChooserWebChromeClient(new WebChromeClient()) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden and the title set. Nothing here makes the bar
                    // visible again, so later page loads show no progress.
                    progressBar.setProgress(newProgress);
                    if(newProgress == 100){
                        try
                        {
                            progressBar.setVisibility(View.GONE);
                            setTitle("完成");
                        }catch (Exception e) {
                            CLog.LogEx("！! 加载进度条 错误信息 ：e ="+e.toString() );
                            Log.e("!!加载进度条 错误信息 ：e =",e.toString());
                        }
                    }
                }


                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    //设置程序定位的权限：只给本服务的网页
                    callback.invoke(origin, isServerUrl(origin), false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                    // Both overloads with extra arguments pass only the callback on, so the accept
                    // type and capture hints are ignored and the chooser always offers any MIME
                    // type.
                    openFileChooser(uploadFile);
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                    openFileChooser(uploadFile);
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadFile) {

                    // While an earlier request is pending, a new request's callback is never
                    // stored or answered.
                    if (mUploadMessage == null) {
                        mUploadMessage = uploadFile;
                        startActivityForResult(Intent.createChooser(createFileChooserIntent(), "请选择："), REQUEST_UPLOAD_FILE_CODE);
                    }
                }

            });
        }
        // Back goes through WebView history first. In every other case the listener returns false,
        // so the activity's own back handling runs when there is no history left.
        m_oMainWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                boolean bRet = false;
                switch(event.getAction())
                {
                    // Action 是 ACTION_DOWN
                    case KeyEvent.ACTION_DOWN:
                    {
                        // 使用 WebView 首先到上级界面
                        if( keyCode == KeyEvent.KEYCODE_BACK && m_oMainWebView.canGoBack())
                        {
                            // 如果WebView可以回到上级界面，那么直接回到上级界面
                            m_oMainWebView.goBack();
                            bRet = true;
                        }
                        break;
                    }
                } // switch
                return bRet;
            }  // onKey
        });   // setOnKeyListener


        // A non-null path means a file was shared into the app. In that case onResume opens the
        // upload page instead of the login flow, and neither thread below is started.
        String picPathOfImage = Apputil.getListPicPath(this);
        if(picPathOfImage ==null){

            try
            {
                // addView throws if the bar already has a parent, and removeView does nothing when
                // the bar is not a child. Removing it first lets this step run again without
                // error.
                m_oMainWebView.removeView(progressBar);
                m_oMainWebView.addView(progressBar);
                new Thread(testURL).start();

                new Thread(networkTask).start();

            }
            catch (Exception e)
            {
                Toast.makeText(MainActivity.this, "错误:"+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }	// loadWebView

    /**
     * Sends cancelOrder with the stored webOrderNo and webUserId. The outcome is only logged and
     * never reaches the page.
     */
    Runnable WXandZFBcancelPay = new Runnable(){
        @Override
        public void run() {
            try{
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
                String dateTime = sDateFormat.format(new Date());


                String jiami ="<SERVICE_SALT>";
                String pinjieString = jiami+dateTime;
                String MD5String = getMD5(pinjieString);//加密


                JSONObject passJsonObject = new JSONObject();  //通过webservice  将所有需要传的信息都传过去！
                passJsonObject.put("syreTixKeys", MD5String);
                passJsonObject.put("date", dateTime);
                passJsonObject.put("webOrderNo", webOrderNo);
                passJsonObject.put("webUserId", webUserId);
                String   cancelPayString = passJsonObject.toString();
                //webservice
                String methodName = "cancelOrder";
                CLog.LogEx(" 微信支付取消方法     调用");

                JSONObject oJsObj = new JSONObject();

                String returnString = connectWebService( methodName,null,null,oJsObj,cancelPayString);

                // The reference comparison matches because connectWebService returns its own "111"
                // literal on failure, and identical string literals share one interned String. Any
                // other returned string counts as success.
                if(returnString == "111"){
                    CLog.LogEx( "！！微信  支付宝 支付取消调用方法 失败");
                }else{

                    CLog.LogEx("！！微信支付宝  支付取消调用方法 成功！");


                }

            } catch (JSONException e) {

                e.printStackTrace();
                CLog.LogEx("！！微信支付宝   支付取消调用方法 JSON 数据转换信息 ：e ="+e.toString());
            }
            return;
        }
    };
    // 微信 支付取消 取消支付
    public void cancelPay(){
        try {
            new Thread(WXandZFBcancelPay).start();
        } catch (Exception e) {
            Toast.makeText(this, "  微信 支付取消调用方法 错误:"+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /*
     * 微信 支付失败通知
     * */
    public void payFail(){
        CLog.LogEx("！！微信  调用 失败");
        Toast.makeText(this, "请检查微信是否处于正常登录状态！", Toast.LENGTH_LONG).show();
    }
    //  支付成功 通知
    public void paySucc(){
        loadUrl("javascript:APPPayOkNotice()");
    }


    @Override
    protected void onStart() {
        super.onStart();
        // After a first onCreate the receiver already exists, so registration happens here only
        // after onStop has removed it, which keeps the register and unregister calls paired.
        if (mNetWorkReceiver == null) {	// onStop 注销后，回到界面时重新注册
            changeWangluo();
        }
    }

    protected void onStop() {
        // Unregisters and resets the field to null, so onStart knows it has to register again.
        if (mNetWorkReceiver != null) {
            unregisterReceiver(mNetWorkReceiver);
            mNetWorkReceiver = null;
        }
        super.onStop();
    }

    private final int TIMEOUT = 10000;//设置超时时间
    private final int TIMEOUT_ERROR = 9527;
    @Override
    protected void onResume()
    {
        super.onResume();
        CLog.LogEx("MainActivity::onResume,1" );

        // Checks for a shared file on every resume. sharedFilePath keeps the value until Pass
        // reads and clears it.
        sharedFilePath = Apputil.getListPicPath(this);
        //如果有分享到此程序中
        if(sharedFilePath != null ){
            //分享到 浏览目录
            loadUrl("javascript:getFileType(" + toJsString(sharedFilePath) + ")");
            File imageFile = new File(sharedFilePath);
            String fileName = imageFile.getName();
            try
            {
                // The "&fileName=" join assumes UploadFileUrlSuffix already contains '?'. The name
                // is not encoded, so "/sd/a b.jpg" adds "&fileName=a b.jpg" as it stands.
                String url = "http://" + Settings.getInstance().ServerHost + Settings.getInstance().UploadFileUrlSuffix + "&fileName=" + fileName;
                loadUrl(url);
            }
            catch (Exception e)
            {
                Toast.makeText(this, "分享到进入:"+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // Installs a new client on every resume, replacing the last one. Every override defers to
        // HelloWebViewClient, so its routing of server and external URLs applies.
        m_oMainWebView.setWebViewClient(new HelloWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                System.out.println("======> onPageStarted 开始加载");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                System.out.println("======> onPageFinished 加载完成");
            }
        });

        // 定义下 后面将会用到的控件
        mTextView = findViewById(getResources().getIdentifier("result", "id", ((ISecApplication)getApplicationContext()).getPackagName()));
        // 二维码图片
        mImageView = findViewById(getResources().getIdentifier("qrcode_bitmap", "id", ((ISecApplication)getApplicationContext()).getPackagName()));

        // =================== 推送 相关
        JPushInterface.onResume(this);
    }




    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    /**
     * The zero checks skip the first layout pass, when oldBottom is 0. For example, with keyHeight
     * 640 a bottom edge moving from 1800 to 1000 (down by 800) counts as the keyboard opening, and
     * moving back counts as it closing.
     */
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起

        int height = m_oMainWebView.getHeight();
        int contentHeight = m_oMainWebView.getContentHeight();
        CLog.LogEx("wv的内容高度："+ contentHeight);
        CLog.LogEx("wv的界面高度："+ height);

        if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)) {

            Toast.makeText(this, "监听到软键盘弹起...", Toast.LENGTH_SHORT).show();
        } else if (oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)) {

            Toast.makeText(this, "监听到软件盘关闭...", Toast.LENGTH_SHORT).show();
            // Applies the wide viewport and overview mode again after the keyboard closes. The
            // heights read afterwards are only logged.
            m_oMainWebView.getSettings().setUseWideViewPort(true);
            m_oMainWebView.getSettings().setLoadWithOverviewMode(true);
            int realHeight = m_oMainWebView.getHeight();
            CLog.LogEx("关闭后的界面高度："+ realHeight);
            int contentHeight1 = m_oMainWebView.getContentHeight();
            CLog.LogEx("wv的内容高度："+ contentHeight1);
        }
    }


    // 文件选择的Intent
    private Intent createFileChooserIntent() {

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");

        return i;
    }

    //  webView  销毁之前的操作
    @Override
    public void onDestroy(){

        super.onDestroy();
        // locationManager is always assigned in onCreate, so removing the location listener here
        // cannot hit a null reference.
        locationManager.removeUpdates(this);

        if(null != m_oMainWebView){
            try{
                m_oMainWebView.destroy();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    //接口监听  定位
    @Override
    public void onLocationChanged(Location location) {
    }


    @Override
    public void onProviderDisabled(String provider) {
        CLog.LogEx("onProviderDisabled, provider="+ provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("Latitude","enable");


    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("Latitude","status");
    }


    /**
     * 带中文的文件  上传方法
     * **/

    private String m_sFilePathOfUpload = "";

    /**
     * Posts the file last picked in onActivityResult to the upload address and tells the page the
     * result through uploadState('0') for success or '1' for failure. A path containing spaces
     * makes the URI constructor throw to the caller.
     */
    public void uploadChineseFile( RequestParams mRequestParams) throws Exception
    {
        CLog.LogEx("进入控件方法！");
        // 文件地址


        String path = m_sFilePathOfUpload; // 文件带路径的名称。
        path = "file://"+ path;

        URI uri = new URI(path);
        File docOrImagefile = new File(uri);
        // A missing or empty file is only logged, so the page gets no uploadState call in that
        // case.
        if(docOrImagefile.exists()  && docOrImagefile.length() > 0)
        {
            AsyncHttpClient xClient = new AsyncHttpClient();
            mRequestParams.put("fileName", docOrImagefile);

            String urlString = "http://" + Settings.getInstance().ServerHost+ Settings
                    .getInstance().UploadFileUrlSuffix;
            // 执行添加。
            xClient.post(urlString, mRequestParams
                    , new AsyncHttpResponseHandler() {    // 开始
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {

                    m_oMainWebView.loadUrl("javascript:uploadState('1')");
                    CLog.LogEx("!!控件方法 文件提交失败" );
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody)
                {   // 提交成功！
                    m_oMainWebView.loadUrl("javascript:uploadState('0')");
                    CLog.LogEx("控件方法 文件提交成功" );
                }
            }   // 结束
        ); // end post
        } else {
            CLog.LogEx("MainActivity::uploadChineseFile,文件不存在,file="+docOrImagefile.getAbsolutePath());
        }
    }

    /**
     * Writes the properties to the given path, creating the file first if needed. It returns false
     * if any step throws and true only after the stream is closed.
     */
    public boolean saveConfig(Context context, String saveStr, Properties properties)
    {
        boolean bRet =  false;
        try {
            File saveFile  = new File(saveStr);
            if(!saveFile.exists()){
                saveFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(saveFile);
            properties.store(fos, "");
            fos.close();
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * With storage mounted it makes sure ROOT_DIR exists and returns true. Otherwise it shows a
     * dialog whose OK button finishes the activity, and returns false.
     */
    private boolean checkExternalStorage() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // SD卡存在，并且具有可读可写权限。
            createSnapshotDirectory(); // 检查路径是否存在
            return true;

        } else { // 没有存储卡
            AlertDialog.Builder alertDialog = new AlertDialog.Builder( this );
            alertDialog.setTitle("提示:");
            alertDialog.setMessage("非常抱歉！\n您不能正常使用本软件，可能是以下原因所导致。\n⑴未检测到你手机里的存储卡设备。\n⑵软件经过其他人所修改导致安装文件时出错。\n\n按确定退出本软件！ ");
            alertDialog.setIcon(getResources().getIdentifier("app", "drawable", ((ISecApplication)getApplicationContext()).getPackagName()));
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    finish();
                }
            });

            alertDialog.show();
            return false;
        }
    }


    private void  createSnapshotDirectory(){
        // 创建的路径
        File snapshotdir = new File(ROOT_DIR); // 这里指定一个路径
        if (!snapshotdir.exists()) { // 是否存在
            snapshotdir.mkdirs(); // 创建该目录
        }
    }

    /**
     * Starts doDownLoadWork only when the user confirms. "否" closes the dialog and does nothing.
     */
    private void showDownLoadDialog(){  // 是否下载
        AlertDialog.Builder  cBuilder = new AlertDialog.Builder(this);
        cBuilder.setTitle("确认").setMessage("是否下载？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDownLoadWork();
                    }
                })
                .setNegativeButton("否",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {} // 啥 都不做。
                })
                .show();
    }

    /**
     * The dialog has no buttons and only reports the saved path to the user.
     */
    public void showDownloadSuccess(String path){
        CLog.LogEx("下载成功！并回调方法传输文件名给web端");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        dialog.setTitle("下载完成");
        dialog.setMessage("文件保存在 "+path);

        dialog.show();
    }
    public void showUnzipDialog(){  // 是否解压
        AlertDialog.Builder  cBuilder = new AlertDialog.Builder(this);
        cBuilder.setTitle("确认").setMessage("是否解压？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doZipExtractorWork();
                    }
                })
                .setNegativeButton("否",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {} // 啥 都不做。
                })
                .show();
    }

    /**
     * Extracts a fixed archive into a fixed directory. The task gets mHandler so that it can post
     * back to this activity.
     */
    public void doZipExtractorWork(){  // 解压zip

        ZipExtractorTask task = new ZipExtractorTask("/mnt/sdcard/mythroad/test.zip", "/mnt/sdcard/mythroad/", this, true);
        task.setHandler(mHandler);
        task.execute();

    }

    /**
     * Written by handleMessage and by connectWebService for getUpgradeinfo, and read by
     * toCheckupdate.
     */
    String m_sAppUpdateXMLString = "";
    /**
     * Download source for doDownLoadWork. It starts empty, so it must be set before
     * showDownLoadDialog is confirmed.
     */
    String m_sSnapshotDownLoadURL = "";	// 这里是文件地址！

    //开始下载
    private void doDownLoadWork()
    {
        DownLoaderTask task = new DownLoaderTask(m_sSnapshotDownLoadURL, "/mnt/sdcard/mythroad/", this);
        task.setAfterDownload(2);
        task.execute();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes. Each byte is masked to 0–255
     * and padded to two digits, so 0x0A gives "0a" and -1 gives "ff". On an exception it returns
     * the exception's name instead of a hash.
     */
    public  String getMD5(String info) {
        CLog.LogEx("getMD5");
        String md5String;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();

            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                if (Integer.toHexString(0x00ff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(
                            Integer.toHexString(0x00FF & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0x00FF & encryption[i]));
                }
            }
            md5String = strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
            md5String = "NoSuchAlgorithmException";
            CLog.LogEx("getMD5：NoSuchAlgorithmException");
        } catch (UnsupportedEncodingException e) {
            md5String = "UnsupportedEncodingException";
            CLog.LogEx("getMD5：UnsupportedEncodingException");
        }
        return md5String;
    }

    /**
     * Calls the named SOAP method with one jsonStr argument. It returns the reply's errcode
     * string, which is empty when the key is missing, or "111" when the call fails or the reply is
     * null. fileName is used only in log lines.
     */
    public String connectWebService(String methodName,String fileName,String imageBuffer,JSONObject oJsObjOut, String passJsonStringValue  )
    {
        String sRet = "111";
        // WebService NameSpace
        String serviceNameSpace = "http://tempuri.org/";
        String serviceUrl ;
        serviceUrl = readPeiZhiContext.webserviceUpload; // 调用readPeiZhiContext对象的webserviceUpload 得到webService服务端的地址

        SoapObject soapObj = new SoapObject(serviceNameSpace,methodName);
        soapObj.addProperty("jsonStr", passJsonStringValue);


        CLog.LogEx("webservice passJsonStringValue："+passJsonStringValue);  // 把webService端需要的参数传递过去！发送服务器！
        JSONObject xinfo;
        // A SOAP 1.0 envelope with dotNet off, and the namespace doubles as the SOAP action in
        // call.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapObj);  // 方法的参数列表

        HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl);
        try
        {
            httpTransport.call(serviceNameSpace, envelope);  //  调用webService 方法服务
            Object result = envelope.getResponse();   //  并且得到服务端返回的 数据  form  webService
            if(result == null){
                CLog.LogEx("!!MainActivity::connectWebService,5,getResponse fail,methodName:"+methodName+",fileName:"+fileName);
                return sRet;
            }
            // A reply that is not a JSON object throws here and is caught, so the caller gets
            // "111".
            xinfo = new JSONObject(result.toString());
        } catch (Exception e) {
            CLog.LogEx("！！调用webservice 文件提交 错误 或 版本升级请求错误：e ="+e.toString());
            Log.e("e =",e.toString());
            e.printStackTrace();
            return sRet;
        }

        String szRet =  xinfo.optString("errcode");
        // Reference comparison, so this branch runs for callers that pass the same string literal.
        // There, errcode must parse as an int, since the NumberFormatException would reach the
        // caller uncaught.
        if(methodName == "getUpgradeinfo" ){
            int nRet = Integer.parseInt(szRet);
            if(nRet == 0){		// json  downloadXML webservice  到java 的数据解析

                CLog.LogEx("软件 升级数据请求 成功");
                m_sAppUpdateXMLString = xinfo.optString("versionXml");
                CLog.LogEx("软件 升级数据m_sAppUpdateXMLString为："+ m_sAppUpdateXMLString);

            }else{
                CLog.LogEx("软件 升级数据请求 失败");
            }
        }
        CLog.LogEx("methodName:"+methodName + ",fileName:" +fileName+",内容"+xinfo);
        return szRet;
    }


    private UpdateManager mUpdateManager;
    /**
     * Creates a new UpdateManager on each call, gives it mHandler, and checks the XML stored
     * earlier.
     */
    public void toCheckupdate(){
        mUpdateManager = new UpdateManager(this);
        mUpdateManager.setHandler(mHandler);
        mUpdateManager.checkUpdate(m_sAppUpdateXMLString);
    }


    /**
     * Decodes the image twice, first for its size only, then subsampled to about 90 dp. Example:
     * 4000×3000 at density 3 gives 4000/270 = 14 and 3000/270 = 11, so inSampleSize is 14. Images
     * smaller than 90 dp give 0, which BitmapFactory treats as no subsampling.
     */
    private File handleFile (File file){
        Resources res=this.getResources();
        DisplayMetrics dMetrics=res.getDisplayMetrics();
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);    //只取尺寸，返回bitmap为空
        int imageWidth=options.outWidth;
        int imageHeight=options.outHeight;
        System.out.println("  imageWidth = "+imageWidth +"  imageHeight = "+imageHeight);
        int widthSample=(int) (imageWidth/(dMetrics.density*90));    //这里-90-是个经验值
        int heightSample=(int) (imageHeight/(dMetrics.density*90));    //这里-90-是个经验值
        System.out.println("widthSample = "+widthSample +"  heightSample = "+heightSample);
        options.inSampleSize=widthSample>=heightSample?widthSample:heightSample;
        options.inJustDecodeBounds=false;
        Bitmap newBitmap=BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // The result goes to upload.jpg next to the source, overwriting the last one. It is
        // compressed as PNG, a format for which the quality argument of 50 has no effect.
        File handleFile=new File(file.getParentFile(),"upload.jpg");
        try {
            if(newBitmap.compress(Bitmap.CompressFormat.PNG, 50, new FileOutputStream(handleFile)))
                System.out.println("保存图片成功");
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }
        return handleFile;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(getResources().getIdentifier("activity_main", "menu", ((ISecApplication)getApplicationContext()).getPackagName()), menu);
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Routes the results of the file chooser, the plain scanner and the register scanner. For the
     * chooser, every path has to end with mUploadMessage answered and cleared.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_UPLOAD_FILE_CODE: //文件选择返回
            {
                // On cancel the page gets null, which, with mUploadMessage cleared, lets the user
                // choose a file again.
                if (RESULT_OK != resultCode) {// RESULT_OK = -1
                    // 如果没有从资源管理器找到任何东西 那么在回调WebView的方法的时候 回调null值
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    break;
                }

                // No WebView callback is pending, for example after
                // XMessages.WT_EVENT_CHOOSE_FILE, so the picked file is dropped.
                if (null == mUploadMessage)
                {   // 判断版本点击按钮时的方法。
                    CLog.LogEx("进入 判断版本号 方法！");
                    break;
                }
                Uri result = data == null ? null : data.getData();   // 得到Uri 地址，可获得文件

                if(result !=null ){
                    try {

                        String scheme = result.getScheme();
                        if("content".equalsIgnoreCase(scheme))
                        {
                            ContentResolver contentResolver = getContentResolver();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            // Resolves a content Uri to a file path through the DATA column. If
                            // the cursor has no row, getString throws, and the final check below
                            // still answers the callback with null.
                            Cursor cursor = contentResolver.query(result, filePathColumn, null, null, null);
                            if(null != cursor)
                            {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                String imgPath = cursor.getString(columnIndex);
                                cursor.close();
                                if( imgPath == null) // 牵扯到 utf-8 模式无法找到文件
                                {
                                    // Falls back to GetPath when DATA is null. toJsString(null)
                                    // produces the JS string "null", so the page may receive that
                                    // text before the null check below.
                                    imgPath = GetPath.getPath(getApplicationContext(), result);
                                    CLog.LogEx("！！路径中可能含有中文 的");
                                    m_oMainWebView.loadUrl("javascript:getFileType("+toJsString(imgPath)+")");	// 带中文的路径
                                    if(imgPath == null)
                                    {
                                        mUploadMessage.onReceiveValue(null);
                                        mUploadMessage = null;
                                        break;
                                    }

                                }else {
                                    m_oMainWebView.loadUrl("javascript:getFileType("+toJsString(imgPath)+")");
                                }

                                // Stored for uploadChineseFile and Pass, which upload the file
                                // later by path.
                                m_sFilePathOfUpload = imgPath; // 文件带路径的名称。

                                File docOrImagefile = new File(imgPath);
                                // The page receives a file Uri built from the resolved path rather
                                // than the original content Uri.
                                result = Uri.fromFile(docOrImagefile);


                                mUploadMessage.onReceiveValue(result);
                                mUploadMessage = null;

                            }
                            else
                            {
                                mUploadMessage.onReceiveValue(null);
                                mUploadMessage = null;
                                CLog.LogEx("！！MainActivity::onActivityResult,cursor="+cursor  );
                                Log.e("","MainActivity::onActivityResult,cursor="+cursor);
                                break;

                            }
                        }
                        else if("file".equalsIgnoreCase(scheme))// file
                        {
                            // Uri.getPath has already decoded %xx escapes. The branches below then
                            // decode again, so for example "/sd/a%20b.txt" ends up as "/sd/a
                            // b.txt". URLDecoder also turns '+' into a space, which Uri.decode
                            // does not.
                            String imgPath = result.getPath();
                            loadUrl("javascript:getFileType("+toJsString(imgPath)+")");
                            m_sFilePathOfUpload = imgPath; // 文件带路径的名称。
                            File docOrImagefile = new File(imgPath);
                            if(docOrImagefile.exists() ) {

                                //解决不能上传中文文件名
                                String szFilePathUTF = URLDecoder.decode(imgPath, "UTF-8");
                                String newfileName = Uri.decode(imgPath);

                                docOrImagefile = new File(newfileName);// 带中文的路径
                            }
                            else {
                                String szFilePathUTF = URLDecoder.decode(imgPath, "UTF-8");
                                docOrImagefile = new File(szFilePathUTF);// 带中文的路径
                            }

                            result = Uri.fromFile(docOrImagefile);

                            mUploadMessage.onReceiveValue(result);
                            mUploadMessage = null;
                        }
                    }
                    catch(Exception e)
                    {
                        CLog.LogEx("！！进入 result！=nil 错误信息 ：e ="+e.toString());
                        Log.e("","onActivityResult,e="+e);
                        e.printStackTrace();
                    }
                }
                // Catches every route that left the callback unanswered, such as a null result,
                // another scheme or an exception, so the page can always choose again.
                if (mUploadMessage != null) {	// 没有得到文件：回调 null，下次还能选择文件
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }

                break;
            }

            case SCAN_REQUEST_CODE:        //扫码与连接服务器操作
                if (RESULT_OK == resultCode) {

                    // Assumes data and its "result" extra are present. A null in either throws
                    // here, because this case has no null checks.
                    Bundle bundle = data.getExtras();
                    System.out.println("imgPath = " + bundle.getString("result"));


                    // Only server URLs that carry syreTixKeys are opened directly. Any other scan
                    // result is handed to the page's funFromjs2 as a quoted string.
                    if (bundle.getString("result").indexOf("syreTixKeys") != -1 && isServerUrl(bundle.getString("result"))) {
                        String pingjieURL = bundle.getString("result");
                        int pathStart = pingjieURL.indexOf("/", 7);
                        String cloudprint_URLS = pathStart == -1 ? "" : pingjieURL.substring(pathStart);

                        String param = bundle.getString("data");
                        if (param == null || param.length() == 0) {
                            param = "print";// 默认是print
                        }

                        CLog.LogEx("SCAN_REQUEST_CODE,param="+param);
                        loadUrl(bundle.getString("result") + "&cloudprint=1&optype=" + param);

                    } else {
                        String urlstring = bundle.getString("result");
                        loadUrl("javascript:funFromjs2(" + toJsString(urlstring) + ")");
                    }
                } else {
                    CLog.LogEx(" RESULT_OK != resultCode！！");
                }

                break;

            case XMessages.WT_EVENT_SCAN_REGISTER:		// 扫描注册码
                if (RESULT_OK != resultCode)
                {
                    CLog.LogEx("!!MainActivity::onActivityResult,WT_EVENT_SCAN_REGISTER, resultCode="+resultCode);
                    break;
                }
                else
                {
                    Bundle bundle = data.getExtras();
                    if(null == bundle)
                    {
                        Toast.makeText(getApplicationContext(), "bundle=null", Toast.LENGTH_LONG).show();
                        break;
                    }

                    String result = bundle.getString("result");
                    if(null == result)
                    {
                        Toast.makeText(getApplicationContext(), "result=null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    CLog.LogEx("MainActivity::onActivityResult,WT_EVENT_SCAN_REGISTER,result = " + result);
                    if (result.indexOf("syreTixKeys") != -1)
                    {
                        String pingjieURL = result;
                        if (pingjieURL.indexOf("?") > 0)
                        {
                            pingjieURL = pingjieURL.substring(pingjieURL.indexOf("?") + 1, pingjieURL.length());
                            loadUrl("javascript:WebScanRegister(" + toJsString(pingjieURL) + ")");
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "没有问号", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Shown for every successful scan that has a result, including ones without
                    // syreTixKeys.
                    Toast.makeText(getApplicationContext(), "结束", Toast.LENGTH_LONG).show();
                }
                break;		// case WT_EVENT_SCAN_REGISTER

            default:
                break;
        }

    } // onActivityResult，结束

    // 将文本转换为 javascript: URL 中的 JS 字符串字面量
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    // 是否是本服务（ServerHost）的网址：只有它们在带 JavaScriptInterface 的 WebView 中打开
    private static boolean isServerUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse("http://" + Settings.getInstance().ServerHost).getHost());
    }

    /**
     * Hashes a random number from 0 to 9999, so only 10,000 different results are possible.
     */
    private String genOutTradeNo() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }




    /**
     * PayTask runs on a worker thread, and its Boolean result comes back to mHandler as
     * SDK_CHECK_FLAG, which shows it in a toast.
     */
    public void check() {

        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(MainActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }


    /**
     * get the sdk version. 获取SDK版本号
     *
     */
    public void getSDKVersion() {
        // Unlike check(), this builds PayTask and shows the version directly on the calling
        // thread.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 支付宝Wap支付演示
     */
    public void h5Pay() {
        // Starts H5PayDemoActivity with a fixed page address passed in the "url" extra.
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * 生成商户订单号
     *
     * @return 订单号
     */
    private String getOutTradeNo() {
        // Joins a ten-character MMddHHmmss stamp to a random int and keeps 15 characters. The
        // result is the stamp followed by the first five characters of the int, including any
        // leading '-'.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random random = new Random();
        key = key + random.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    //格式转换
    private String intToIp(int i) {

        return (i & 0xFF ) + "." +
                ((i >> 8 ) & 0xFF) + "." +
                ((i >> 16 ) & 0xFF) + "." +
                (i >> 24  &0xFF);
    }

    //获取IP地址
    public String getIp() {
        WifiManager wifiManager;
        wifiManager=(WifiManager) getSystemService(WIFI_SERVICE);
        String ipaddress = "127.0.0.1";
        if (wifiManager.isWifiEnabled()) {

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ipaddress = intToIp(ipAddress);
        }
        return ipaddress;
    }

    // init ui
    private TextView mTextView;
    // 二维码图片
    private ImageView mImageView;

    protected void changeWangluo(){
        // Hands this activity to the receiver through Register before registering it for
        // connectivity broadcasts. onStop unregisters it and clears the field.
        mNetWorkReceiver = new NetWorkBroadcast();
        mNetWorkReceiver.Register(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkReceiver, mFilter);
    }

    NetWorkBroadcast mNetWorkReceiver = null;

    @Override
    public void OnNetChanged() {
        // Saves the current page so OnNetChangedBack can reload it, then shows both images over
        // the WebView.
        currentWVUrl = m_oMainWebView.getUrl();
        Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        imageViewOne.setVisibility(View.VISIBLE);
        imageViewTwo.setVisibility(View.VISIBLE);
    }
    int wangluoInt;
    @Override
    public void OnNetChangedBack() {

        // Reloads the saved page and hides the images. Type codes 0–5 each get a toast, and any
        // other code shows nothing.
        wangluoInt = WiFiOr2GOrOther.getNetWorkType(getApplicationContext());
        loadUrl(currentWVUrl);
        imageViewOne.setVisibility(View.GONE);
        imageViewTwo.setVisibility(View.GONE);

        if (wangluoInt == 0) {
            Toast.makeText(this, "当前无网络连接", Toast.LENGTH_SHORT).show();
        } else if (wangluoInt == 1) {
            Toast.makeText(this, "当前网络为：wap", Toast.LENGTH_SHORT).show();
        } else if (wangluoInt == 2) {
            Toast.makeText(this, "当前网络为：2G", Toast.LENGTH_SHORT).show();
        } else if (wangluoInt == 3) {
            Toast.makeText(this, "当前网络为：3G", Toast.LENGTH_SHORT).show();
        } else if (wangluoInt == 4) {
            Toast.makeText(this, "当前网络为：4G", Toast.LENGTH_SHORT).show();
        } else if (wangluoInt == 5) {
            Toast.makeText(this, "当前网络为：WiFi", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets other objects post to mHandler, so their requests are handled on the main thread in
     * handleMessage.
     */
    public void sendMessage(Message msg){
        if(mHandler != null){
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Uploads the shared or picked file with the page's print options through shareFileToUpLoad.
     * It runs the network call on the calling thread and reports errcode 0 or 1 to the page as
     * uploadState, while other codes give no page call.
     */
    public void Pass(String jsonStrPass) {  // 打包图片和文件

        CLog.LogEx("JS：进入分享到！");

        JSONObject jsonObj;
        String dayzx, dayfx, dayfs,colorPrint,dansmdy,app_entsNumber,app_entName,app_userID,app_userName,app_realName ;
        try {
            jsonObj = new JSONObject(jsonStrPass);
            dayzx = jsonObj.optString("dayzx");
            dayfx = jsonObj.optString("dayfx");
            dayfs = jsonObj.optString("dayfs");
            colorPrint = jsonObj.optString("colorPrint");
            dansmdy = jsonObj.optString("dansmdy");
            app_entsNumber = jsonObj.optString("app_entsNumber");
            app_entName = jsonObj.optString("app_entName");
            app_userID = jsonObj.optString("app_userID");
            app_userName = jsonObj.optString("app_userName");
            app_realName = jsonObj.optString("app_realName");

            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
            String dateTime = sDateFormat.format(new Date());


            String jiami ="<SERVICE_SALT>";

            String pinjieString = jiami+dateTime;
            String MD5String = getMD5(pinjieString);//加密

            // A shared file takes precedence. Clearing the path means the next call uses the
            // picked file unless another share arrives.
            if(sharedFilePath !=null) {
                file = new File(sharedFilePath);
                sharedFilePath = null;// 分享路径置空以便再次分享
            }else{
                file = new File(m_sFilePathOfUpload);	// 选择的文件
            }
            String fileName = file.getName();
            // The whole file is read into one array sized from file.length(). Base64.DEFAULT then
            // adds line breaks every 76 characters to the encoded text.
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            String imagestring = Base64.encodeToString(buffer, Base64.DEFAULT);

            try {
                JSONObject passJsonObject = new JSONObject();  //通过webservice  将所有需要传的信息都传过去！

                passJsonObject.put("syreTixKeys", MD5String);
                passJsonObject.put("date", dateTime);
                passJsonObject.put("fileName", fileName);
                passJsonObject.put("content", imagestring);
                passJsonObject.put("dayzx", dayzx);
                passJsonObject.put("dayfx", dayfx);
                passJsonObject.put("dayfs", dayfs);
                passJsonObject.put("colorPrint", colorPrint);
                passJsonObject.put("dansmdy", dansmdy);
                passJsonObject.put("app_entsNumber", app_entsNumber);
                passJsonObject.put("app_entName", app_entName);
                passJsonObject.put("app_userID", app_userID);
                passJsonObject.put("app_userName", app_userName);
                passJsonObject.put("app_realName", app_realName);

                // Kept in a field. If building the JSON throws, the catch leaves the previous
                // value, and that older request is sent.
                passJsonString= passJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                CLog.LogEx("！！JSON 数据转换信息 ：e ="+e.toString());
                Log.e("e =",e.toString());
            }


            //webservice
            String methodName = "shareFileToUpLoad";
            Log.i("connectWebService", "start");
            CLog.LogEx(" connectWebService start");


            JSONObject oJsObj = new JSONObject();
            final  String FALSE = "111";  // connectWebService 调用失败时的返回值
            String returnString = connectWebService(methodName,null,null,oJsObj,passJsonString);
            // Matches by reference, because connectWebService returns its own "111" literal on
            // failure and identical literals are the same interned String.
            if(FALSE == returnString){
                CLog.LogEx("！！文件提交方法 调用结果失败");

            }else{
                int nRet = Integer.parseInt(returnString);

                if(nRet == 0){
                    loadUrl("javascript:uploadState('0')");  // 文件提交成功
                } else if(1 == nRet){
                    loadUrl("javascript:uploadState('1')");
                }

            }

        } catch (Exception e) {

            CLog.LogEx("！！webservice 上传 错误信息 ：e ="+e.toString());
            Log.e("e =",e.toString());
        }
    }// Pass 方法，结束

    public String getSharedFilePath() {
        return sharedFilePath;
    }

    // 共享文件路径
    private String imgPathOfImage;
    /**
     * Set in onResume from Apputil.getListPicPath and cleared by Pass once the file has been read.
     */
    private String sharedFilePath;
    private File file;
    private String passJsonString;

    private ProgressBar progressBar;
    /**
     * Decides where navigations go: pages on ServerHost stay in this WebView with the JS bridge,
     * and other URLs are sent to another app.
     */
    private class HelloWebViewClient extends WebViewClient
    {
        /**
         * Has an extra JsResult argument, so it matches no WebViewClient callback, and the
         * two-argument overload below does the routing.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url, JsResult result)
        {
            view.getSettings().setJavaScriptEnabled(true);
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Returns true in both branches, so the WebView never loads the URL itself. When no app
         * handles an external URL, the failure is only logged and nothing opens.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (!isServerUrl(url)) {	// 外部网页交给浏览器，不带 JavaScriptInterface
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    CLog.LogEx("!!shouldOverrideUrlLoading,no app for url="+url);
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

    }


}
