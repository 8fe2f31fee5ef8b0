package net.ixtano.splash;

/**
 * Told when the splash starts and ends. onInit runs on the splash's background thread while the
 * splash shows; onComplete runs on the UI thread once the splash is closed.
 */
public interface SplashListener
{
	void onInit();

	void onComplete();
}
