/*
 * Computes the SHA-1 digest of a string's ISO-8859-1 bytes and returns it as 40 lowercase hex
 * characters, two per digest byte, high nibble first.
 */
package com.torlerio.supersimplenotes;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {
    private String bytesToHex(byte[] bytes)
    {
        StringBuilder result = new StringBuilder();
        for (byte b1 : bytes)
        {
            // The unsigned shift plus mask gives 0 to 15 even for negative bytes. For example,
            // byte 0xA7 first emits 'a' for 10, then '7'.
            int c = ((b1>>>4) & 0xf);
            for (int i = 0; i < 2; i++)
            {
                if ((c >= 0) && (c <= 9))
                    result.append((char)(c + '0'));
                else
                    result.append((char)(c - 10 + 'a'));

                // After the first pass, c switches to the low nibble, so the second pass emits it.
                c = (b1 & 0xf);
            }
        }

        return result.toString();
    }


    /**
     * getBytes maps characters outside ISO-8859-1 to '?', so texts differing only in such
     * characters hash the same.
     */
    public String sha1(String text) throws UnsupportedEncodingException,NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 gives one byte per char, so text.length() equals the byte count.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        byte[] sha1buf = md.digest();

        return bytesToHex(sha1buf);
    }
}
