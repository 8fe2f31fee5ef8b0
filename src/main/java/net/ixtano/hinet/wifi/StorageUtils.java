package net.ixtano.hinet.wifi;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils
{
  /**
   * Returns 0 for a null or missing path. blockSize is a long so the product is computed in long:
   * 4096 × 1,000,000 blocks gives 4,096,000,000, which exceeds the int range.
   */
  private static long getSpaceBytes(StorageStat paramStorageStat, File paramFile)
  {
    long l = 0L;
    if ((paramFile != null) && (paramFile.exists()))
    {
      StatFs localStatFs = new StatFs(paramFile.getPath());
      long blockSize = localStatFs.getBlockSize();
      if (paramStorageStat.equals(StorageStat.TOTAL))
        l = localStatFs.getBlockCount() * blockSize;
      if (paramStorageStat.equals(StorageStat.AVAILABLE))
        l = localStatFs.getAvailableBlocks() * blockSize;
    }
    return l;
  }

  /**
   * Returns null for ROOT. For the other types, byte counts stay 0 and directory stays null unless
   * mounted.
   */
  public static StorageInfo getStorageInfo(StorageType paramStorageType)
  {
    StorageInfo localStorageInfo = null;
    if (paramStorageType.equals(StorageType.DATA))
    {
      localStorageInfo = new StorageInfo();
      localStorageInfo.mounted = Environment.getDataDirectory().exists();
      if (localStorageInfo.mounted)
      {
        localStorageInfo.directory = Environment.getDataDirectory();
        localStorageInfo.totalBytes = getSpaceBytes(StorageStat.TOTAL, localStorageInfo.directory);
        localStorageInfo.availableBytes = getSpaceBytes(StorageStat.AVAILABLE, localStorageInfo.directory);
        // usedBytes = totalBytes - availableBytes; 32 GB total and 10 GB free gives 22 GB used.
        localStorageInfo.usedBytes = (localStorageInfo.totalBytes - localStorageInfo.availableBytes);
      }
    }
    if (paramStorageType.equals(StorageType.SDCARD))
    {
      localStorageInfo = new StorageInfo();
      localStorageInfo.mounted = Environment.getExternalStorageState().equals("mounted");
      if (localStorageInfo.mounted)
      {
        localStorageInfo.directory = Environment.getExternalStorageDirectory();
        localStorageInfo.totalBytes = getSpaceBytes(StorageStat.TOTAL, localStorageInfo.directory);
        localStorageInfo.availableBytes = getSpaceBytes(StorageStat.AVAILABLE, localStorageInfo.directory);
        localStorageInfo.usedBytes = (localStorageInfo.totalBytes - localStorageInfo.availableBytes);
      }
    }
    if (paramStorageType.equals(StorageType.EXT_SDCARD))
    {
      localStorageInfo = new StorageInfo();
      // The candidate card paths are built from the primary external directory.
      StorageInfo sdcardInfo = getStorageInfo(StorageType.SDCARD);
      String[] arrayOfString = new String[5];
      arrayOfString[0] = (Environment.getExternalStorageDirectory().getPath() + "/sd");
      arrayOfString[1] = (Environment.getExternalStorageDirectory().getPath() + "/_ExternalSD");
      arrayOfString[2] = (Environment.getExternalStorageDirectory().getPath() + "/external_sd");
      arrayOfString[3] = "/emmc";
      arrayOfString[4] = "/storage/sdcard-disk0";
      // Use the first readable directory among the known external card locations
      for (int j = 0; j < arrayOfString.length; j++)
      {
        File localFile = new File(arrayOfString[j]);
        if ((localFile.exists()) && (localFile.isDirectory()) && (localFile.canRead()))
        {
          localStorageInfo.directory = localFile;
          break;
        }
      }
      // If no candidate was readable, directory is null and every count is 0.
      localStorageInfo.totalBytes = getSpaceBytes(StorageStat.TOTAL, localStorageInfo.directory);
      localStorageInfo.availableBytes = getSpaceBytes(StorageStat.AVAILABLE, localStorageInfo.directory);
      localStorageInfo.usedBytes = (localStorageInfo.totalBytes - localStorageInfo.availableBytes);
      // Treated as a separate card only if its free space differs from the primary storage
      localStorageInfo.mounted = (sdcardInfo.availableBytes != localStorageInfo.availableBytes) && (localStorageInfo.availableBytes != 0L);
      return localStorageInfo;
    }
    return localStorageInfo;
  }
}
