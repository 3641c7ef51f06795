/*
 * Reads a whole InputStream into memory, closing it afterwards, and returns the bytes or decodes
 * them into a String. A null result means a null stream or a failed read.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StreamUtils {
    private static ByteArrayOutputStream readFully(InputStream in) {
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // The stream is read in chunks of 1024 bytes until read returns -1, e.g. 2500 bytes
            // arrive as 1024, 1024 and 452.
            while ((len = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, len);
            }
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on both success and error, so callers must not reuse it.
            StreamUtils.closeQuietly(in);
        }
    }

    public static String readString(InputStream is, String charsetName) {
        // Returns null for a null stream, a read error, a blank charset name or an unknown charset.
        if (is == null || isBlank(charsetName)) return null;
        try {
            byte[] bytes = readBytes(is);
            // An unknown charset name makes the String constructor throw
            // UnsupportedEncodingException.
            return bytes == null ? null : new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static void closeQuietly(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // Errors from close are ignored, so a close failure never hides a read result.
                    closeable.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static boolean isBlank(String str) {
        if (str == null) return true;
        final int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            // Character.isWhitespace decides blankness, so both "" and " \t" count as blank.
            if (!Character.isWhitespace(str.charAt(i))) return false;
        }
        return true;
    }

    public static byte[] readBytes(InputStream is) {
        if (is == null) return null;
        // readFully gives null on a read error; so does this.
        ByteArrayOutputStream out = readFully(is);
        return out == null ? null : out.toByteArray();
    }
}
