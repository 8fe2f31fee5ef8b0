/*
 * Fixed integer constants, each identifying one view in the splash layout; the class only holds
 * these values.
 */
package net.ixtano.splash;

/**
 * view id for splash layout
 *
 */
public final class SplashViewIds
{
	public static final int sloganView = 2131427479;
	public static final int splashImage = 2131427632;
	public static final int copyrightView = 2131427478;
	public static final int appNameView  = 2131427481;
}
