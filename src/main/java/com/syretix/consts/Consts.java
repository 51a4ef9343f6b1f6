/*
 * Version codes, one per app build; parseAppVersion returns them and createDefaultValue switches
 * on them, which needs compile-time constants like these.
 */
package com.syretix.consts;

public final class Consts 
{
    public final class Version 
    {
    	/**
    	 * Value 1 also serves as the fallback in parseAppVersion.
    	 */
    	public static final int YinXiangYun   = 1;
        public static final int CloudSharing = 2;
        public static final int Leer = 3;
        public static final int HubCloud = 4;
        public static final int KMPrint = 5;
    	public static final int YinShuTing = 6;
    	public static final int YinXiangYunTest = 7;
    	public static final int RedHat = 8;
    	public static final int YunKuaiYin = 9;
        public static final int Lida = 10;
    }
}
