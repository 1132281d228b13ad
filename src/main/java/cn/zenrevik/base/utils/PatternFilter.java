/*
 * Filename filter that accepts names fully matching a regular expression, used by
 * FileUtils2.listFilesMatching.
 */
package cn.zenrevik.base.utils;

import java.io.File;
import java.io.FilenameFilter;

import cn.zenrevik.base.log.KuwoLog;

final class PatternFilter implements FilenameFilter {
    private final String pattern;
    private final String excludePattern;

    PatternFilter(String pattern) {
        this.pattern = pattern;
        this.excludePattern = null;
    }

    /**
     * String.matches requires the whole name to match: ".*\\.mp3" accepts "a.mp3" but not
     * "a.mp3.tmp". A null or empty exclude pattern excludes nothing. Null or empty names are
     * rejected, and so is every name when the pattern is invalid; that exception is logged.
     */
    public final boolean accept(File file, String filename) {
        boolean ret = false;
        if (!(filename == null || "".equals(filename))) {
            try {
                if (filename.matches(this.pattern)) {
                    if (this.excludePattern == null || this.excludePattern.length() == 0) {
                        ret = true;
                    } else {
                        if (!filename.matches(this.excludePattern)) {
                            ret = true;
                        }
                    }
                }
            } catch (Exception e) {
                KuwoLog.logThrowable("FileUtils", e);
            }
        }
        return ret;
    }
}
