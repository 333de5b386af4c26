/*
 * Encrypts and decrypts strings with DES and carries the ciphertext as Base64. The instance
 * methods always use the class's static default key, so every instance behaves the same whatever
 * key it was built with. The static desEncode and desDecode take the key explicitly. Both log
 * cipher errors through MuMuLog and return an empty string, so "" is how callers see a failure.
 * Cipher.getInstance("DES") uses the provider's default mode and padding, and text is converted
 * with the platform default charset in both directions.
 */
package com.zalnovik.library.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密，结果以 Base64 表示
 */
public class EncrypDES {
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    private static String strDefaultKey = "20221112";

    public EncrypDES() {
        this(strDefaultKey);
    }

    /**
     * 构造方法，传入的密钥不被使用，始终使用默认密钥
     *
     * @param strKey 密钥
     */
    public EncrypDES(String strKey) {

    }

    /**
     * 解密方法
     *
     * @param src 要解密的字符串
     * @return 解密完后的字符串
     */
    public String decrypt(String src) throws UnsupportedEncodingException {
        return desDecode(src, strDefaultKey);
    }

    /**
     * Base64-decodes the input first, then decrypts only if the key has exactly 8 characters and
     * the decoded bytes are non-empty; otherwise the empty result is returned. A caught cipher
     * exception is logged and also leaves the result as "".
     */
    public static String desDecode(String src, String strKey) throws UnsupportedEncodingException {
        String result = "";
        byte[] bts = Base64.decode(src);
        // This checks 8 characters, while desEncode checks 8 bytes of the default-charset
        // encoding; the two agree only for single-byte characters such as ASCII.
        if ((strKey != null) && (strKey.length() == 8)) {
            if (bts != null && bts.length > 0) {
                try {

                    Cipher cipher = Cipher.getInstance("DES");
                    SecretKeySpec secretKeySpec = new SecretKeySpec(strKey.getBytes(), "DES");
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                    result = new String(cipher.doFinal(bts));
                } catch (NoSuchAlgorithmException e) {
                    MuMuLog.e(e);
                } catch (NoSuchPaddingException e) {
                    MuMuLog.e(e);
                } catch (InvalidKeyException e) {
                    MuMuLog.e(e);
                } catch (BadPaddingException e) {
                    MuMuLog.e(e);
                } catch (IllegalBlockSizeException e) {
                    MuMuLog.e(e);
                }
            }
        }
        return result;
    }

    /**
     * 加密方法
     *
     * @param strSrc
     * @return String 加密完后的Base64表示的字符串
     */
    public String encrypt(String strSrc) {
        // The argument order differs between the static methods: desEncode takes the key first,
        // and desDecode takes it second.
        return desEncode(strDefaultKey, strSrc);
    }

    /**
     * Des加密
     *
     * @param strKey 密钥
     * @param strSrc 加密原字符串
     * @return String
     */
    public static String desEncode(String strKey, String strSrc) {
        Cipher cipherTemp;
        try {
            cipherTemp = Cipher.getInstance("DES");
            byte[] byteKeyDES = strKey.getBytes();
            // DES needs an 8-byte key; any other length logs a message and returns "" without
            // encrypting.
            if ((byteKeyDES != null) && (byteKeyDES.length == 8)) {
                SecretKeySpec secretKeySpec = new SecretKeySpec(byteKeyDES, "DES");
                cipherTemp.init(Cipher.ENCRYPT_MODE, secretKeySpec);

                byte[] src = strSrc.getBytes();
                // Empty input is not encrypted; it logs a message and returns "".
                if (src != null && src.length > 0) {
                    return Base64.encode(cipherTemp.doFinal(src));
                } else {
                    MuMuLog.d("des desEncode: 请输入要加密内容");
                    return "";
                }
            } else {
                MuMuLog.d("des desEncode: 请输入8位密码");
                return "";
            }

        } catch (NoSuchAlgorithmException e) {
            MuMuLog.e(e);
        } catch (NoSuchPaddingException e) {
            MuMuLog.e(e);
        } catch (InvalidKeyException e) {
            MuMuLog.e(e);
        } catch (BadPaddingException e) {
            MuMuLog.e(e);
        } catch (IllegalBlockSizeException e) {
            MuMuLog.e(e);
        } catch (UnsupportedEncodingException e) {
            MuMuLog.e(e);
        }
        // Reached only after one of the caught exceptions above has been logged.
        return "";
    }
}
