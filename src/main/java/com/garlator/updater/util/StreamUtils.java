/*
 * Two stream helpers: readAll buffers a whole stream in memory, and closeQuietly closes a stream
 * while swallowing IOException.
 */
package com.garlator.updater.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads up to 4096 bytes at a time until -1. An empty stream gives an empty array, and a
        // 10000-byte stream needs at least three reads.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        // null is ignored, so the call can sit in a finally block that may run before the stream
        // was opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
