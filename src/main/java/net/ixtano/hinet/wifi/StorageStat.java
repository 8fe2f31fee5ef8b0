/*
 * Chooses whether getSpaceBytes counts total or available blocks.
 */
package net.ixtano.hinet.wifi;

public enum StorageStat
{
  TOTAL,
  AVAILABLE
}
