/*
 * Reads a raw resource fully into memory and decodes it as one String.
 */
package com.sylara.velibici.core.util;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {

    /**
     * Reads a raw resource whole as UTF-8 text. Returns null when it cannot be read.
     */
    public static String readRaw(Resources resources, int resId) {
        // try-with-resources closes the stream on success and on failure.
        try (InputStream inputStream = resources.openRawResource(resId)) {
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The stream is copied in 4096-byte chunks until read returns -1 at the end.
            final byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return outputStream.toString("UTF-8");
        } catch (IOException | Resources.NotFoundException e) {
            Logger.logThrowable(e);
            return null;
        }
    }
}
