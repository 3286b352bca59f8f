/*
 * Turns a packed string into text by cutting fixed-width filler from it and Base64-decoding the
 * remaining characters as UTF-8.
 */
package com.allevia.islamicarts.puzzle;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Decoder {

    public Base64Decoder() {

    }

    // Strips the padding around the Base64 payload and decodes what is left
    public static String unpackPayload(String packedPayload) {

        int prefixLength = 18;
        // Drops 18 leading, 5 middle and 14 trailing characters, 37 in all. For example, a
        // 60-character input keeps 15 + 8 = 23. Inputs under 37 characters throw
        // StringIndexOutOfBoundsException.
        String withoutPrefix = packedPayload.substring(prefixLength);

        String head = withoutPrefix.substring(0, 15);
        String afterHead = withoutPrefix.substring(15);
        String rest = afterHead.substring(5);

        String body = rest.substring(0, rest.length() - 14);

        String cleanStr = head + body;
        String result = decodeBase64Utf8(cleanStr);
        return result;

    }

    public static String decodeBase64Utf8(String text) {

        // Returned unchanged when the conversion from bytes to text fails.
        String result = "";
        byte[] byteSeq = Base64.decode(text, Base64.DEFAULT);

        try {
            result = new String(byteSeq, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
        }
        return result;
    }
}
