/*
 * Checks a file against an expected MD5 hex string. check rejects an empty expected value. It then
 * has calculate stream the file in 8 KiB chunks into an MD5 digest and compares the result
 * ignoring case. calculate returns "" if the file is null, missing, not a regular file or
 * unreadable, so any of those cases fails the check.
 */
package com.zalnovik.library.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static String calculate(File file) {

        if(file != null && file.exists() && file.isFile()) {

            MessageDigest digest;
            InputStream is = null;

            byte[] buffer = new byte[8 * 1024];
            int len;
            try {

                digest = MessageDigest.getInstance("MD5");
                is = new FileInputStream(file);

                while((len = is.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }

                // BigInteger drops leading zero digits, so the hex text is left-padded to 32
                // characters. A digest starting with byte 0x0a gives "a…" (31 digits), which
                // becomes "0a…".
                return String.format("%32s", new BigInteger(1, digest.digest()).toString(16)).replace(' ', '0');

            } catch(IOException e) {
                e.printStackTrace();
            } catch(NoSuchAlgorithmException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file on both success and error; an exception
                // thrown by close is ignored.
                if(is != null) {
                    try {
                        is.close();
                    } catch(IOException e) {
                    }
                }
            }

        }

        return "";

    }

    public static boolean check(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        String calculateMd5 = calculate(file);
        return md5.equalsIgnoreCase(calculateMd5);
    }
}
