package net.ixtano.hinet.wifi;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Client for the reserved "keystore" local socket. state holds the last status byte, or 5 when a
 * request did not finish.
 */
public final class KeystoreClient
{
  /**
   * The socket lives in the reserved namespace.
   */
  private static final LocalSocketAddress keystoreAddress = new LocalSocketAddress("keystore", LocalSocketAddress.Namespace.RESERVED);
  private int state = 1;

  private KeystoreClient()
  {
  }

  private static String decodeUtf8(byte[] paramArrayOfByte)
  {
    try
    {
      return new String(paramArrayOfByte, "UTF-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      throw new RuntimeException(localUnsupportedEncodingException);
    }
  }

  // Sends a command byte followed by length-prefixed arguments and reads back
  // a status byte and, on status 1, a list of length-prefixed values
  private ArrayList transact(int paramInt, byte[]... paramArrayOfByte)
  {
    // State starts at 5, so any null return except a server status leaves 5.
    this.state = 5;
    int i = paramArrayOfByte.length;
    for (int j = 0; j < i; j++)
    {
      byte[] arrayOfByte = paramArrayOfByte[j];
      // Arguments are rejected before connecting: each needs a two-byte length, so at most 65535
      // bytes.
      if ((arrayOfByte == null) || (arrayOfByte.length > 65535))
        return null;
    }
    LocalSocket localLocalSocket = new LocalSocket();
    try
    {
      localLocalSocket.connect(keystoreAddress);
      OutputStream localOutputStream = localLocalSocket.getOutputStream();
      localOutputStream.write(paramInt);
      for (int k = 0; k < paramArrayOfByte.length; k++)
      {
        byte[] arrayOfByte1 = paramArrayOfByte[k];
        // Lengths are sent big-endian; 300 bytes is sent as 1 then 44.
        localOutputStream.write(arrayOfByte1.length >> 8);
        localOutputStream.write(arrayOfByte1.length);
        localOutputStream.write(arrayOfByte1);
      }
      localOutputStream.flush();
      // Closing the output side marks the end of the request for the server.
      localLocalSocket.shutdownOutput();
      InputStream localInputStream = localLocalSocket.getInputStream();
      int status = localInputStream.read();
      if (status != 1)
      {
        // A non-1 status is kept as state; end of stream keeps 5.
        if (status != -1)
          this.state = status;
        return null;
      }
      ArrayList localArrayList = new ArrayList();
      int lengthHigh;
      // Frames are read until end of stream, each with a two-byte big-endian length.
      while ((lengthHigh = localInputStream.read()) != -1)
      {
        int lengthLow = localInputStream.read();
        // A truncated length or body discards the whole reply.
        if (lengthLow == -1)
          return null;
        byte[] arrayOfByte2 = new byte[lengthHigh << 8 | lengthLow];
        int offset = 0;
        while (offset < arrayOfByte2.length)
        {
          int count = localInputStream.read(arrayOfByte2, offset, arrayOfByte2.length - offset);
          if (count == -1)
            return null;
          offset += count;
        }
        localArrayList.add(arrayOfByte2);
      }
      // State 1 is set only after a complete reply.
      this.state = 1;
      return localArrayList;
    }
    catch (IOException localIOException)
    {
      // On I/O failure, state stays 5.
      return null;
    }
    finally
    {
      try
      {
        // The socket is closed on every path after connecting.
        localLocalSocket.close();
      }
      catch (IOException localIOException2)
      {
      }
    }
  }

  public static KeystoreClient getInstance()
  {
    // Each call returns a new client, so state is never shared.
    return new KeystoreClient();
  }

  private static byte[] encodeUtf8(String paramString)
  {
    try
    {
      return paramString.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      throw new RuntimeException(localUnsupportedEncodingException);
    }
  }

  /**
   * Returns null on any failure. A successful empty reply gives an empty array.
   */
  public final String[] queryKeys(String paramString)
  {
    ArrayList localArrayList = transact(115, new byte[][] { encodeUtf8(paramString) });
    byte[][] arrayOfByte;
    if (localArrayList == null)
      arrayOfByte = null;
    else
      arrayOfByte = (byte[][])localArrayList.toArray(new byte[localArrayList.size()][]);
    if (arrayOfByte != null)
    {
      String[] arrayOfString = new String[arrayOfByte.length];
      for (int i = 0; i < arrayOfByte.length; i++)
        arrayOfString[i] = decodeUtf8(arrayOfByte[i]);
      return arrayOfString;
    }
    return null;
  }

  public final int getState()
  {
    // The reply list is ignored; only the status byte matters.
    transact(116, new byte[0][]);
    return this.state;
  }
}
