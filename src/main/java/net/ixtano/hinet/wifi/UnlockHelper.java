/*
 * Lazily creates one stateless instance and returns it on every later call.
 */
package net.ixtano.hinet.wifi;

public final class UnlockHelper
{
  private static UnlockHelper instance = null;

  public static UnlockHelper getInstance()
  {
    if (instance == null)
      instance = new UnlockHelper();
    return instance;
  }
}
