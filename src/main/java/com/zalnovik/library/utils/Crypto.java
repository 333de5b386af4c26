/*
 * Provides AES-CBC encryption with PKCS5 padding plus a cached, hashed device identifier.
 * encrypt/decrypt and encrypt2/decrypt2 turn a hex seed into key bytes through getKey, then call
 * aesEnc or aesDec: the first pair with an all-zero IV, the second with a fixed IV. getUDID builds
 * its identifier from the Android ID, or else the build serial, or else a fixed string, and keeps
 * the hash in a static field for later calls. getCipher returns a new, already-initialised Cipher
 * built from fixed key and IV strings.
 */
package com.zalnovik.library.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    /**
     * Set by the first getUDID call that gets past the cache check, and returned unchanged by
     * every later call for the life of the process.
     */
    static private String UDID;
    /**
     * Derives key bytes from the array that Utils.unhexlify returns for the seed, so the key is
     * exactly that long; AES accepts only 16, 24 or 32 bytes, and any other length makes
     * cipher.init throw, so aesEnc and aesDec return null.
     */
    public static byte[] getKey(String seed)
    {
        byte key[] = Utils.unhexlify(seed);
        int xor_key = 127;
        // Each output byte is the low byte of a running int, so it depends on every earlier input
        // byte as well; for two zero input bytes the running value stays 127 ^ 0 = 127 and the key
        // becomes 0x7F 0x7F.
        for( int i=0; i<key.length; i++ ) {
            key[i] = (byte) (xor_key ^= key[i] * 60863847);
        }

        return key;
    }

    /**
     * Decrypts data with the key and IV; it returns null instead of throwing on a bad key length,
     * a bad IV length, wrong padding or a wrong key, so callers must check for null.
     */
    public static byte[] aesDec(byte[] key, byte[] data, byte[] IV)
    {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = null;
        // A null IV means 16 zero bytes, so aesEnc and aesDec match when both are called without
        // an IV.
        if (IV == null) {
            ivSpec = new IvParameterSpec(new byte[] { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 });
        } else {
            ivSpec = new IvParameterSpec(IV);
        }

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init( Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mirror of aesDec in encrypt mode, with the same zero-IV default and the same null return on
     * any exception.
     */
    public static byte[] aesEnc(byte[] key, byte[] data, byte[] IV)
    {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = null;
        if( IV == null) {
            ivSpec = new IvParameterSpec(new byte[] { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 });
        } else {
            ivSpec = new IvParameterSpec(IV);
        }

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init( Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] aesDec(byte[] key, byte[] data)
    {
        return aesDec(key, data, null);
    }

    public static byte[] aesEnc(byte[] key, byte[] data)
    {
        return aesEnc(key, data, null);
    }

    /**
     * Zero-IV pair: identical plaintext and seed always give identical ciphertext, and data
     * encrypted here must be decrypted with decrypt and the same seed.
     */
    public static byte[] encrypt(byte[] data, String seed)
    {
        return aesEnc(getKey(seed), data);
    }

    public static byte[] decrypt(byte[] data, String seed)
    {
        return aesDec(getKey(seed), data);
    }

    /**
     * Uses the same key derivation as encrypt but a fixed non-zero IV, so its output must be read
     * with decrypt2, not decrypt.
     */
    public static byte[] encrypt2(byte[] data, String seed)
    {
        byte IV[] = {0x31, 0x61, 0x38, 0x62, 0x33, 0x32, 0x39, 0x32,
                0x6C, 0x31, 0x77, 0x30, 0x38, 0x66, 0x65, 0x32};
        return aesEnc(getKey(seed), data, IV);
    }

    public static byte[] decrypt2(byte[] data, String seed)
    {
        byte IV[] = {0x31, 0x61, 0x38, 0x62, 0x33, 0x32, 0x39, 0x32,
                0x6C, 0x31, 0x77, 0x30, 0x38, 0x66, 0x65, 0x32};
        return aesDec(getKey(seed), data, IV);
    }

    /**
     * Returns null when the serial is missing, shorter than 10 characters or made only of '0'
     * characters (for example "0000000000"), so getUDID can fall back to its fixed string.
     */
    private static String getBuildSerial()
    {
        String buildSerial = Build.SERIAL;
        if( buildSerial == null ) {
            return null;
        } else if( buildSerial.length() < 0xa ) {
            return null;
        } else if( buildSerial.replace("0", "").equals("") ) {
            return null;
        } else {
            return buildSerial;
        }
    }

    /**
     * The Context is used only on the first call; later calls return the cached value whatever
     * context is passed.
     */
    public static final String getUDID(Context context) {
        if( UDID != null ) {
            return UDID;
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String idStr = null;

            // The Android ID is used only when it is non-empty, at least 15 characters long and
            // not equal to the excluded constant; otherwise the build serial is tried.
            if( androidId != null && !androidId.equals("") && !androidId.equals("9774d56d682e549c") && androidId.length() >= 0xf ) {
                idStr = "ANDROID_ID_4_LOGIN:" + androidId;
            } else {
                String buildSerial = getBuildSerial();
                if( buildSerial != null ) {
                    idStr = "BUILD_SERIAL_4_LOGIN:" + buildSerial;
                }
            }

            if( idStr == null ) {
                idStr = "NULL_ID_4_LOGIN: (null)";
            }

            // The source is marked by its prefix before hashing, so an Android ID and a serial
            // with the same text give different identifiers.
            UDID = Utils.hexlify( Utils.md5(idStr.getBytes()) );

            return UDID;
        }
    }


    /**
     * 生成随机UUID
     */
    public static String generateUUID() {
        // A random version-4 UUID in its 36-character hyphenated form; nothing is cached, so each
        // call returns a new value.
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    /**
     * Builds a new Cipher on every call, so callers own it and need not share it; it returns null
     * if lookup or init fails.
     */
    public static Cipher getCipher(boolean isEncrypt) {
        // Both strings are turned into bytes with the platform default charset, and AES needs 16
        // key bytes and 16 IV bytes.
        SecretKeySpec key = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("1a8b3292l1w08fe2".getBytes());
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, iv);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
