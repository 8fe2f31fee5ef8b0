/*
 * Locations getStorageInfo handles; ROOT has no branch and yields null.
 */
package net.ixtano.hinet.wifi;

public enum StorageType
{
  ROOT,
  DATA,
  SDCARD,
  EXT_SDCARD
}
