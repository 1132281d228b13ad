/*
 * Static helpers over java.io.File for copying, listing, checking, sizing and deleting files by
 * path. The two filtered listing methods hand a PatternFilter or SuffixFilter to File.listFiles,
 * so each entry name is tested on its own. Failures come back as return values (false, null, an
 * empty list or 0) instead of exceptions.
 */
package cn.zenrevik.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.log.KuwoLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class FileUtils2 {
    /**
     * Takes the text before the last separator: "/a/b/c.txt" gives "/a/b", "/c.txt" gives ""
     * because the index is 0, and a name without a separator also gives "".
     */
    public static String getParentPath(String path) {
        int lastIndex = path.lastIndexOf(File.separator);
        if (lastIndex != -1) {
            return path.substring(0, lastIndex);
        }
        return "";
    }

    /**
     * Returns false without touching dst when src is missing; otherwise an existing dst is deleted
     * first, so a failed copy leaves no old target behind.
     */
    public static boolean copyFile(File src, File dst) {
        boolean copied = false;
        if (src.exists()) {
            if (dst.exists()) {
                dst.delete();
            }
            byte[] buffer;
            try {
                buffer = new byte[1024];
            } catch (OutOfMemoryError e) {
                KuwoLog.logThrowable("FileUtils", e);
                return false;
            }
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                int read;
                // Only the bytes actually read are written, because the last chunk is usually
                // short: a 2500-byte file goes out as 1024, 1024 and 452 bytes.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Set only after the whole stream is copied; errors while closing are ignored and
                // do not change it.
                copied = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Remove the partially written target when the copy failed
            if (!copied) {
                dst.delete();
            }
        }
        return copied;
    }

    /**
     * Returns null for an empty path or filter or a non-directory; the filter is a regular
     * expression tested against each entry name.
     */
    public static File[] listFilesMatching(String path, String filter) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(filter)) {
            return null;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return file.listFiles(new PatternFilter(filter));
        }
        return null;
    }

    public static File[] listFilesWithSuffix(String path, String[] endings) {
        File file = new File(path);
        if (file.isDirectory()) {
            // A null or empty suffix array passes no filter, so every entry is listed.
            return file.listFiles(endings != null && endings.length > 0 ? new SuffixFilter(endings) : null);
        } else {
            return null;
        }
    }

    public static boolean fileExists(String filepath) {
        return !TextUtils.isEmpty(filepath) && new File(filepath).exists();
    }

    /**
     * A missing or empty path counts as already deleted. Directory contents go first because
     * File.delete fails on a non-empty directory, and the first failure stops the walk, leaving
     * the remaining entries in place.
     */
    public static boolean deleteRecursively(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return true;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            String[] names = file.list();
            if (names == null) {
                return false;
            }
            for (String filename : names) {
                boolean del = deleteRecursively(filepath + File.separator + filename);
                if (!del) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Collects only immediate child directories as File objects; a non-directory or unreadable
     * path yields an empty list, not null.
     */
    public static ArrayList listSubDirectories(String dirPath) {
        ArrayList dirs = new ArrayList();
        File file = new File(dirPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return dirs;
            }
            for (File subFile : files) {
                if (subFile.isDirectory()) {
                    dirs.add(subFile);
                }
            }
        }
        return dirs;
    }

    /**
     * Returns 0 for an empty path; File.length also returns 0 for a missing file, so the two cases
     * look the same.
     */
    public static long getFileSize(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return 0;
        }
        return new File(filepath).length();
    }
}
