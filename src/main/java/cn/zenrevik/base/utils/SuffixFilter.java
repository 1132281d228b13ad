/*
 * Filename filter used by FileUtils2.listFilesWithSuffix that accepts names ending in any of the
 * given suffixes.
 */
package cn.zenrevik.base.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilter implements FilenameFilter {
    private final String[] suffixes;

    SuffixFilter(String[] suffixes) {
        this.suffixes = suffixes;
    }

    public final boolean accept(File file, String filename) {
        if (!TextUtils.isEmpty(filename)) {
            for (String suffix : this.suffixes) {
                // Only the name is lowercased, so suffixes must be given in lower case: "Song.MP3"
                // matches ".mp3", but a suffix ".MP3" never matches.
                if (filename.toLowerCase().endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
