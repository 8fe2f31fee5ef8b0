/*
 * Talks to the keystore service over a local socket in the reserved namespace, opening a fresh
 * connection for each request. transact sends one command and returns the reply values, or null on
 * any failure. queryKeys turns those values into strings, and getState keeps only the status that
 * transact records in state.
 */
package net.ixtano.hinet.wifi;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class KeystoreClient
{
  private static final LocalSocketAddress keystoreAddress = new LocalSocketAddress("keystore", LocalSocketAddress.Namespace.RESERVED);
  /**
   * Holds 5 while a request runs or after a failure without a status, the server's status byte
   * when it is not 1, and 1 after success.
   */
  private int state = 1;

  private KeystoreClient()
  {
  }

  private static String decodeUtf8(byte[] bytes)
  {
    try
    {
      return new String(bytes, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException(e);
    }
  }

  // Sends a command byte followed by length-prefixed arguments and reads back
  // a status byte and, on status 1, a list of length-prefixed values
  private ArrayList transact(int command, byte[]... args)
  {
    this.state = 5;
    int i = args.length;
    for (int j = 0; j < i; j++)
    {
      byte[] arg = args[j];
      // A null argument, or one longer than the two-byte length allows, aborts before connecting
      // and leaves state at 5.
      if ((arg == null) || (arg.length > 65535))
        return null;
    }
    LocalSocket socket = new LocalSocket();
    try
    {
      socket.connect(keystoreAddress);
      OutputStream out = socket.getOutputStream();
      out.write(command);
      for (int k = 0; k < args.length; k++)
      {
        byte[] arg = args[k];
        // write(int) keeps only the low eight bits, so a length of 300 goes out as 1 then 44.
        out.write(arg.length >> 8);
        out.write(arg.length);
        out.write(arg);
      }
      out.flush();
      // Half-closing the output tells the server the request is complete before the reply is read.
      socket.shutdownOutput();
      InputStream in = socket.getInputStream();
      int status = in.read();
      if (status != 1)
      {
        if (status != -1)
          this.state = status;
        return null;
      }
      ArrayList values = new ArrayList();
      int lengthHigh;
      while ((lengthHigh = in.read()) != -1)
      {
        int lengthLow = in.read();
        if (lengthLow == -1)
          return null;
        // The two bytes 1 and 44 give a 300-byte value; a stream that ends mid-length or mid-value
        // returns null.
        byte[] value = new byte[lengthHigh << 8 | lengthLow];
        int offset = 0;
        while (offset < value.length)
        {
          int count = in.read(value, offset, value.length - offset);
          if (count == -1)
            return null;
          offset += count;
        }
        values.add(value);
      }
      this.state = 1;
      return values;
    }
    catch (IOException e)
    {
      return null;
    }
    finally
    {
      try
      {
        socket.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  /**
   * Each call returns a new client, so state is never shared between callers.
   */
  public static KeystoreClient getInstance()
  {
    return new KeystoreClient();
  }

  private static byte[] encodeUtf8(String text)
  {
    try
    {
      return text.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException(e);
    }
  }

  public final String[] queryKeys(String prefix)
  {
    ArrayList values = transact(115, new byte[][] { encodeUtf8(prefix) });
    byte[][] rawKeys;
    if (values == null)
      rawKeys = null;
    else
      rawKeys = (byte[][])values.toArray(new byte[values.size()][]);
    if (rawKeys != null)
    {
      String[] keys = new String[rawKeys.length];
      for (int i = 0; i < rawKeys.length; i++)
        keys[i] = decodeUtf8(rawKeys[i]);
      return keys;
    }
    return null;
  }

  public final int getState()
  {
    // The reply values are dropped; this call is made for its effect on state.
    transact(116, new byte[0][]);
    return this.state;
  }
}
