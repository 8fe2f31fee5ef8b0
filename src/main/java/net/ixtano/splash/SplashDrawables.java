package net.ixtano.splash;

import net.ixtano.hinet.R;

/**
 * market badges shown on the splash for an exclusive release
 */
public final class SplashDrawables
{
	public static final int goapkIcon = R.drawable.ic_goapk;
	public static final int hiapkIcon = R.drawable.ic_hiapk;
	public static final int nineOneIcon = R.drawable.ic_91_logo;
	public static final int wandoujiaIcon = R.drawable.ic_wandoujia;
	public static final int baiduIcon = R.drawable.ic_baidu;
}
