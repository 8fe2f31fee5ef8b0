/*
 * Result record filled by StorageUtils.getStorageInfo; sizes are in bytes.
 */
package net.ixtano.hinet.wifi;

import java.io.File;

public final class StorageInfo
{
  public long availableBytes;
  public long totalBytes;
  public long usedBytes;
  public File directory;
  public boolean mounted;
}
