/*
 * Reads and writes whole files in memory and resolves names under the app's external cache
 * directory. Every IOException is printed and then becomes an empty string or a no-op.
 */
package com.dalvavik.secret.aging.support;

import android.util.Base64;

import com.dalvavik.secret.aging.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {
    /**
     * Loads the whole file into one array sized from its length and decodes it with the platform
     * default charset; a missing file yields "".
     */
    public static String readText(File file) {
        try (RandomAccessFile rf = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) rf.length()];
            rf.readFully(data);
            return new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * FileOutputStream truncates an existing file, so data replaces its contents.
     */
    public static void writeBytes(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readCacheFileBase64(String fileName) {
        return readFileBase64(getCacheFile(fileName));
    }

    public static String readFileBase64(File file) {
        try (RandomAccessFile rf = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) rf.length()];
            rf.readFully(data);
            // Base64.DEFAULT inserts line breaks into long output.
            return new String(Base64.encode(data, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static File getCacheFile(String fileName) {
        // getExternalCacheDir can return null, and a File with a null parent then resolves to the
        // bare name.
        File cacheDir = App.getAppContext().getExternalCacheDir();
        return new File(cacheDir, fileName);
    }
}
