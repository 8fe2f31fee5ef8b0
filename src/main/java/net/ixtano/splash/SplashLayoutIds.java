/*
 * Holds the layout resource id that Splash uses as its content view.
 */
package net.ixtano.splash;

public final class SplashLayoutIds
{
	public static final int splashLayout = 2130903072;
}
