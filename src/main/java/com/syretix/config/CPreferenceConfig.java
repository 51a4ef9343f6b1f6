/*
 * Keeps app settings in Android shared preferences by reflecting over the object's public boolean,
 * int and String fields, each stored under its own field name. The constructor and changeMode pick
 * the store: the default preferences when the EnableCloud saved there is set, otherwise a private
 * file named by LOCAL. init reads the app_name meta-data, maps it to a Consts.Version code, builds
 * the matching defaults object and fills each supported field from the store, falling back to that
 * object's value. save writes the fields back, and changeMode needs save before it swaps stores
 * and init after.
 */
package com.syretix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.syretix.consts.Consts;
import com.syretix.log.CLog;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class CPreferenceConfig extends Settings
{
	/**
	 * Name of the private preferences file used while cloud mode is off.
	 */
	private static String LOCAL       = "local";
	
	/**
	 * Store that init and save read and write; the constructor and changeMode replace it when the
	 * mode changes.
	 */
	protected SharedPreferences mPrefs = null;
	protected Context           mContext = null;  
	
	/**
	 * Uses the default shared preferences when the EnableCloud saved there is set, otherwise the
	 * private "local" file, then loads all fields.
	 */
	protected CPreferenceConfig(Context p_context)
	{
		mContext = p_context;
		if(PreferenceManager.getDefaultSharedPreferences(p_context).getBoolean("EnableCloud", EnableCloud))
		{
			mPrefs = PreferenceManager.getDefaultSharedPreferences(p_context);
		}else
		{
			mPrefs = mContext.getSharedPreferences(LOCAL,   Context.MODE_PRIVATE);
		}
		
		init();
	}
	
	/**
	 * Flips EnableCloud, moves to the other store and reloads every field from it.
	 */
	public void changeMode() 
	{
		EnableCloud = !EnableCloud;
		
		// Saving first writes the flipped flag into the current store; when going from cloud to
		// local that is the default store, which the constructor reads on the next start.
		save();
		
		if(EnableCloud)
		{
			mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		}else
		{
			mPrefs = mContext.getSharedPreferences(LOCAL,   Context.MODE_PRIVATE);
		}
		// The new store keeps the flipped mode too, so init() does not reset it to the default.
		mPrefs.edit().putBoolean("EnableCloud", EnableCloud).apply();
		
		init();
	}
	
	/**
	 * A value stored under a field's name wins; a missing key takes that field's value from the
	 * defaults for this app version, e.g. a missing ServerPort becomes 80 unless the chosen
	 * defaults subclass changes it. If the package name cannot be found, the error is logged and
	 * the fields keep their current values.
	 */
	public void init()
	{
		
		try 
		{
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			String msg=appInfo.metaData.getString("app_name");
			int    nAppVersion = parseAppVersion(msg);
			CLog.LogEx("CPreferenceConfig::init,app_name="+msg+",nAppVersion="+nAppVersion);
			
			CConfigValue configDefVal = createDefaultValue(nAppVersion);
			// getFields returns only public fields, inherited ones included, so non-public state
			// is never loaded or saved here.
			Field fields[] = getClass().getFields();  
			if(fields == null)
			{
				CLog.LogEx("!!CPreferenceConfig::init,fields=null");
			}
			
			for(Field field:fields)  
			{
				if(field == null) continue;
				try 
				{
					field.setAccessible(true);
					Type type = field.getGenericType();
					// Fields of any type other than boolean, int and String are skipped and keep
					// their current value.
					if(type==boolean.class)
					{
						field.set(this, mPrefs.getBoolean(
								field.getName(), field.getBoolean(configDefVal)));
						CLog.LogEx("CPreferenceConfig::init,"+field.getName()+"="+field.getBoolean(this));
						
					}else if(type==int.class)
					{
						field.set(this, mPrefs.getInt(
								field.getName(), 
								field.getInt(configDefVal)));
						CLog.LogEx("CPreferenceConfig::init,"+field.getName()+"="+field.getInt(this));
					}else if(type==String.class)
					{
						field.set(this, mPrefs.getString(
								field.getName(), 
								field.get(configDefVal).toString()));
						CLog.LogEx("CPreferenceConfig::init,"+field.getName()+"="+field.get(this).toString());
					}
				} catch(IllegalAccessException e) 
				{
					CLog.LogEx("!!CPreferenceConfig::init,2,catch e="+e);
				}
			}   
			
		} catch (PackageManager.NameNotFoundException e) 
		{
			CLog.LogEx("!!CPreferenceConfig::init,3,catch e="+e);
			
		}
		
	}
	
	/**
	 * Maps the display name to a version code by exact string match; null or any unmatched name
	 * yields YinXiangYun, so that version's defaults are used.
	 */
	protected int parseAppVersion(String appname)
	{
		int nAppVersion = Consts.Version.YinXiangYun;
		
		if(appname == null)
		{
			CLog.LogEx("!!CPreferenceConfig::parseAppVersion,appname=null");
		}else
		{
			// compareTo returning 0 means an exact, case-sensitive match.
			if(0==appname.compareTo("印橡云打印"))
			{
				nAppVersion = Consts.Version.YinXiangYun;
			}else if(0==appname.compareTo("云享印"))
			{
				nAppVersion = Consts.Version.CloudSharing;
			}else if(0==appname.compareTo("乐尔云打印"))
			{
				nAppVersion = Consts.Version.Leer;
			}else if(0==appname.compareTo("KM枢纽云"))
			{
				nAppVersion = Consts.Version.HubCloud;
			}else if(0==appname.compareTo("KM云打印"))
			{
				nAppVersion = Consts.Version.KMPrint;
			}else if(0==appname.compareTo("印书町"))
			{
				nAppVersion = Consts.Version.YinShuTing;
			}else if(0==appname.compareTo("印橡云测试服"))
			{
				nAppVersion = Consts.Version.YinXiangYunTest;
			}else if(0==appname.compareTo("小红帽共享复印机"))
			{
				nAppVersion = Consts.Version.RedHat;
			}else if(0==appname.compareTo("云快印"))
			{
				nAppVersion = Consts.Version.YunKuaiYin;
			}else if(0==appname.compareTo("理达一账通"))
			{
				nAppVersion = Consts.Version.Lida;
			}
		}
		
		return nAppVersion;
	}
	
	/**
	 * Writes each public boolean, int and String field under its field name through one editor;
	 * apply updates the in-memory store at once and writes to disk in the background. Only save is
	 * synchronized; init and changeMode are not.
	 */
	@Override
	public synchronized void save()
	{
        SharedPreferences.Editor editor = mPrefs.edit();
        if(editor != null)
        {
    		Field fields[] = getClass().getFields();
    		
    		if(fields == null)
    		{
    			CLog.LogEx("!!CPreferenceConfig::save,fields=null");
    		}
    		
    		for(Field field:fields)
    		{
    			if(field == null) continue;
    			
    			try 
    			{
					field.setAccessible(true);
					Type type = field.getGenericType();
					if(type==boolean.class)
					{
						editor.putBoolean(field.getName(), field.getBoolean(this));
					}else if(type==int.class)
					{
						editor.putInt(field.getName(), field.getInt(this));
					}else if(type==String.class)
					{
						editor.putString(field.getName(), field.get(this).toString());
					}
				} catch(IllegalAccessException e) 
				{
					CLog.LogEx("!!CPreferenceConfig::save,2,catch e="+e);
				}
    		}
    		editor.apply();
        }
	}

	/**
	 * Builds the defaults object for a version code: codes 1 to 10 each select their own subclass,
	 * and any other value gets the base CConfigValue values.
	 */
	protected CConfigValue createDefaultValue(int appversion)
	{
		CConfigValue configDefVal=null;
		
		switch(appversion)
		{
			case Consts.Version.YinXiangYun:
				configDefVal = new CDefaultValueYinxy();
				break;
			case Consts.Version.CloudSharing:
				configDefVal = new CDefaultValueCloudSharing();
				break;
			case Consts.Version.Leer:
				configDefVal = new CDefaultValueLeer();
				break;
			case Consts.Version.HubCloud:
				configDefVal = new CDefaultValueKmhub();
				break;
			case Consts.Version.KMPrint:
				configDefVal = new CDefaultValueKMPrint();
				break;
			case Consts.Version.YinShuTing:
				configDefVal = new CDefaultValueYinst();
				break;
			case Consts.Version.YinXiangYunTest:
				configDefVal = new CDefaultValueYinxyText();
				break;
			case Consts.Version.RedHat:
				configDefVal = new CDefaultValueRedHat();
				break;
			case Consts.Version.YunKuaiYin:
				configDefVal = new CDefaultValueYunkuaiyin();
				break;
			case Consts.Version.Lida:
				configDefVal = new CDefaultValueLida();
				break;
			default:
				configDefVal = new CConfigValue();
				break;
		}
		
		return configDefVal;
	}
}
