/*
 * Holds fixed integer resource ids for the splash screen's text strings.
 */
package net.ixtano.splash;

public final class SplashStringIds
{
	public static final int baiduSourceText = 2131165311;
	public static final int nineOneSourceText = 2131165310;
	public static final int copyrightText = 2131165313;
}
