/*
 * Encrypts and decrypts with DES under a key taken from a string, rebuilding the key and Cipher on
 * every call, so calls share only the key bytes. encrypt returns raw cipher bytes while decrypt
 * expects Base64 text, so a caller must Base64-encode encrypt's output before passing it back to
 * decrypt. Decrypted bytes are read as UTF-8.
 */
package net.ixtano.common.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {
    private byte[] key;

    /**
     * The key uses the platform default charset. DESKeySpec reads only the first 8 bytes and
     * throws InvalidKeyException when fewer are given, so a 3-byte key fails and a 12-byte key
     * uses only its first 8.
     */
    public DesCipher(String key) {this.key = key.getBytes();}

    public final String decrypt(String encoded) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] encryptedBytes;
        if (encoded == null)
            encryptedBytes = null;
        else
            encryptedBytes = Base64Codec.decode(encoded);
        SecureRandom secureRandom = new SecureRandom();
        DESKeySpec keySpec = new DESKeySpec(this.key);
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        // "DES" names no mode or padding, so the provider's default applies; both methods request
        // the same transformation so that their output and input match on one provider.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, secureRandom);
        // Ciphertext whose length is not a whole number of 8-byte blocks fails here with
        // IllegalBlockSizeException instead of producing text.
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        return new String(decryptedBytes, "utf-8");
    }

    public final byte[] encrypt(byte[] plainBytes) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom secureRandom = new SecureRandom();
        DESKeySpec keySpec = new DESKeySpec(this.key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, secureRandom);
        return cipher.doFinal(plainBytes);
    }
}
