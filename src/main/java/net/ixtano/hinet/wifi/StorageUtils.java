/*
 * Reports the size and mount state of the data partition, the primary external storage, or a
 * probed secondary card. getStorageInfo picks a branch by StorageType, finds a directory, and
 * fills a StorageInfo through getSpaceBytes, which multiplies StatFs block counts by the block
 * size. The EXT_SDCARD branch first computes the SDCARD figures so it can compare free space
 * against them.
 */
package net.ixtano.hinet.wifi;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils
{
  private static long getSpaceBytes(StorageStat stat, File dir)
  {
    long l = 0L;
    // A null or missing directory gives 0, which lets EXT_SDCARD carry on when no candidate
    // directory was found.
    if ((dir != null) && (dir.exists()))
    {
      StatFs statFs = new StatFs(dir.getPath());
      long blockSize = statFs.getBlockSize();
      if (stat.equals(StorageStat.TOTAL))
        l = statFs.getBlockCount() * blockSize;
      if (stat.equals(StorageStat.AVAILABLE))
        l = statFs.getAvailableBlocks() * blockSize;
    }
    return l;
  }

  public static StorageInfo getStorageInfo(StorageType type)
  {
    // Stays null for ROOT, the one type that no branch handles.
    StorageInfo info = null;
    if (type.equals(StorageType.DATA))
    {
      info = new StorageInfo();
      info.mounted = Environment.getDataDirectory().exists();
      if (info.mounted)
      {
        info.directory = Environment.getDataDirectory();
        info.totalBytes = getSpaceBytes(StorageStat.TOTAL, info.directory);
        info.availableBytes = getSpaceBytes(StorageStat.AVAILABLE, info.directory);
        info.usedBytes = (info.totalBytes - info.availableBytes);
      }
    }
    if (type.equals(StorageType.SDCARD))
    {
      info = new StorageInfo();
      // The string matches Environment.MEDIA_MOUNTED; any other state leaves directory null and
      // all sizes zero.
      info.mounted = Environment.getExternalStorageState().equals("mounted");
      if (info.mounted)
      {
        info.directory = Environment.getExternalStorageDirectory();
        info.totalBytes = getSpaceBytes(StorageStat.TOTAL, info.directory);
        info.availableBytes = getSpaceBytes(StorageStat.AVAILABLE, info.directory);
        info.usedBytes = (info.totalBytes - info.availableBytes);
      }
    }
    if (type.equals(StorageType.EXT_SDCARD))
    {
      info = new StorageInfo();
      StorageInfo sdcardInfo = getStorageInfo(StorageType.SDCARD);
      String externalPath = Environment.getExternalStorageDirectory().getPath();
      String[] paths = new String[5];
      paths[0] = (externalPath + "/sd");
      paths[1] = (externalPath + "/_ExternalSD");
      paths[2] = (externalPath + "/external_sd");
      paths[3] = "/emmc";
      paths[4] = "/storage/sdcard-disk0";
      // Use the first readable directory among the known external card locations
      for (int j = 0; j < paths.length; j++)
      {
        File dir = new File(paths[j]);
        if ((dir.exists()) && (dir.isDirectory()) && (dir.canRead()))
        {
          info.directory = dir;
          break;
        }
      }
      // If no candidate matched, directory is null and all three sizes come out as 0, so mounted
      // below is false.
      info.totalBytes = getSpaceBytes(StorageStat.TOTAL, info.directory);
      info.availableBytes = getSpaceBytes(StorageStat.AVAILABLE, info.directory);
      info.usedBytes = (info.totalBytes - info.availableBytes);
      // Treated as a separate card only if its free space differs from the primary storage
      info.mounted = (sdcardInfo.availableBytes != info.availableBytes) && (info.availableBytes != 0L);
      return info;
    }
    return info;
  }
}
