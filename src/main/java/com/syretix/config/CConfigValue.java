/*
 * Holds configuration fields with built-in defaults; per-app subclasses override some of them in
 * their constructors, and CPreferenceConfig reads one instance as the fallback for keys missing
 * from the store.
 */
package com.syretix.config;

public class CConfigValue
{
	public boolean EnableCloud = true;
	
	public String  ServerHost = "";
	public int     ServerPort = 80;
	public String  LoginUrlSuffix = "/cloudprint/view/app/user/login.php";
	public String  UploadFileUrlSuffix = "/cloudprint/mobile/index.php?act=main&op=filesub";
	public String  StoredUserName = "";
	public String  StoredUserPassword = "";
	
	public boolean  RememberPassword = false;
	
	public String  WechatAppID = "";
	
	public String  AlipayPartner = "";
	public String  AlipaySeller = "";
	public String  AlipayPrivateKey = "";

	public String EntName = "";
	public String  EntKey = "";
}
