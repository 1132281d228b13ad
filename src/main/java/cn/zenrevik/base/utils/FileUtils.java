/*
 * Reads a whole file into a String and writes strings or byte arrays out. readFile and writeBytes
 * report failure through their return values, while writeString leaves IOException to the caller.
 */
package cn.zenrevik.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.log.KuwoLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * IO流的工具类
 *
 */
public final class FileUtils {
    public FileUtils() {
    }

    /**
     *
     * @param f
     * @return string of the given file
     */
    public static String readFile(File f) {
        // The buffer is sized by available() and filled with a single read, then decoded in the
        // platform default charset. Any exception returns "", so an unreadable file looks the same
        // as an empty one.
        String rst = "";
        try {
            FileInputStream fi = new FileInputStream(f);
            try {
                byte[] buf = new byte[fi.available()];
                fi.read(buf);
                rst = new String(buf);
            } finally {
                fi.close();
            }
        } catch (Exception e) {

        }
        return rst;
    }


    /**
     * Encodes in the platform default charset and flushes, but does not close the stream; the
     * caller still owns it.
     */
    public static void writeString(OutputStream fs, String content) throws IOException {
        fs.write(content.getBytes());
        fs.flush();
    }

    /**
     *
     * @param data
     * @param path
     * @return true if save success
     */
    public static boolean writeBytes(byte[] data, String path) {
        // Null or empty data, or an empty path, returns false without touching the disk. Otherwise
        // any existing file is replaced, and true is returned only after the write and close both
        // succeed.
        if (data == null || data.length == 0 || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean rst = false;
        try {
            FileOutputStream fo = new FileOutputStream(new File(path));
            try {
                fo.write(data);
            } finally {
                fo.close();
            }
            rst = true;
        } catch (Exception e) {
            KuwoLog.logThrowable("IOUtils", e);
        }
        return rst;
    }
}
