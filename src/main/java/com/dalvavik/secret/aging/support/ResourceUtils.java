/*
 * Formats string resources and reads raw resources through the application context.
 */
package com.dalvavik.secret.aging.support;

import com.dalvavik.secret.aging.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

    /**
     * args fill the format placeholders in the resource string.
     */
    public static String getString(int resId, Object... args) {
        return App.getAppContext().getResources().getString(resId, args);
    }

    public static InputStream openRawResource(int resId) {
        return App.getAppContext().getResources().openRawResource(resId);
    }

    public static String readRawResourceText(int resId) {
        return readStream(openRawResource(resId));
    }

    /**
     * Copies the stream into memory in 2048-byte chunks, decodes it with the default charset and
     * closes the stream. If any read fails, result is never assigned and "" is returned.
     */
    private static String readStream(InputStream in) {
        String result = "";
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        byte[] buffer = new byte[2048];
        int rc = 0;
        try {
            while ((rc = in.read(buffer, 0, 2048)) != -1) {
                os.write(buffer, 0, rc);
            }
            result = new String(os.toByteArray());
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                // Closing in finally runs on both success and failure; closing a
                // ByteArrayOutputStream has no effect.
                in.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
