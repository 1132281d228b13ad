/*
 * Maps the integer directory constants to absolute paths, building each one on first request and
 * caching it in pathCache. Every non-empty result gets a trailing separator, and its directory is
 * created if missing. Most paths come from three roots fixed at class load: external storage, its
 * KuwoLive folder, and a data root inside that folder. I_EXTERNAL reads the system vold.fstab,
 * D_DOWNLOAD uses a saved setting if present, and D_LIB is based on the app's internal files
 * directory.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.live.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public final class StoragePaths {
    /**
     * 内置/外置总根目录
     */
    public static final int E_ROOT_EXTERNAL = 0;

    /**
     * 外卡目录
     */
    public static final int I_EXTERNAL = 1;

    /**
     * 应用程序所在盘根目录
     */
    public static final int D_ROOT_APP = 2;

    /**
     * 本地下载目录
     */
    public static final int D_DOWNLOAD = 3;

    /**
     * 应用程序数据目录
     */
    public static final int D_APPDATA = 4;

    /**
     * Codec目录
     */
    public static final int D_CODEC = 6;

    /**
     * 存储崩溃日志的目录
     */
    public static final int D_CRASH = 8;

    /**
     * 临时文件目录
     */
    public static final int D_TEMP = 9;

    /**
     * 存放运行日志的目录
     */
    public static final int D_LOG = 10;

    /**
     * 重要数据目录
     */
    public static final int D_IMPORTANT = 11;

    /**
     * 设置在本地SD上的缓存文件
     */
    public static final int D_SETTING = 12;

    public static final int D_WELCOME = 15;

    public static final int D_SKIN_PIC = 16;

    public static final int D_DOWNLOAD_ROOT = 17;

    public static final int D_GAMES = 18;

    public static final int D_PUSH = 19;

    public static final int D_MUSIC = 21;

    /**
     * 应用数据目录下的lib目录
     */
    public static final int D_LIB = 22;

    // 崩溃日志备份
    public static final int D_CRASH_BAK = 23;

    public static final int D_APPDB = 24;

    public static final int D_CACHE = 25;
    /**
     * mv视频下载目录
     */
    public static final int D_MVDOWNLOAD_ROOT = 26;

    /**
     * E_MAX sizes pathCache, so every type constant must stay below it. Values with no constant
     * here, such as 5, 7, 13, 14 and 20, reach the default branch.
     */
    public static final int E_MAX = 27;

    private static final String externalRoot =
                                             Environment.getExternalStorageDirectory().getAbsolutePath()
                                                     + File.separator;

    private static final String appRoot = externalRoot + "KuwoLive" + File.separator;

    /**
     * The data root is appRoot plus "." unless a kuwo.zhp marker file exists at the external root.
     * Without the marker, D_APPDATA becomes ".../KuwoLive/.data/"; with it, ".../KuwoLive/data/".
     * externalRoot already ends in a separator, so the marker path has a doubled one, which
     * java.io.File collapses.
     */
    private static final String appDataRoot =
                                              appRoot
                                                      + ((new File(externalRoot + File.separator
                                                              + "kuwo.zhp")).exists() ? ""
                                                              : ".");

    public static String getDirectory(int type) {
        // A type outside 0..E_MAX-1 throws ArrayIndexOutOfBoundsException here, before the switch.
        // An empty-string result is cached too, because only null means not yet computed.
        String result = pathCache[type];
        if (null == result) {
            switch (type) {
                case E_ROOT_EXTERNAL:
                    result = externalRoot;
                    break;

                case D_APPDATA:
                    result = appDataRoot + "data";
                    break;

                case D_CACHE:
                    result = appDataRoot + "mvcache";
                    break;

                case D_CODEC:
                    result = appDataRoot + "codec";
                    break;

                case D_CRASH:
                    result = appDataRoot + "crash";
                    break;

                case D_TEMP:
                    result = appDataRoot + "temp";
                    break;

                case D_LOG:
                    result = appDataRoot + "log";
                    break;

                case D_IMPORTANT:
                    result = appDataRoot + "important";
                    break;

                case D_SETTING: {
                    result = appDataRoot + "setting";
                }
                break;

                case D_APPDB:
                    result = appDataRoot + "database";
                    break;

                case D_ROOT_APP:
                    result = appRoot;
                    break;

                case D_WELCOME:
                    // appRoot already ends in a separator, so this path contains a doubled
                    // separator.
                    result = appRoot + File.separator + "welcome";
                    break;

                case D_SKIN_PIC:
                    result = appRoot + "picture";
                    break;

                case D_DOWNLOAD_ROOT:
                    result = externalRoot + "Download";
                    break;

                case I_EXTERNAL:
                    try {
                        ArrayList<String> volds = readVoldMounts();
                        // At least two dev_mount lines are needed, and the second one is used. Its
                        // third tab-separated field is taken as the mount point. For example,
                        // "dev_mount\tsdcard\t/mnt/sdcard\t..." gives "/mnt/sdcard/".
                        if (null == volds || 1 >= volds.size()) {
                            result = "";
                            break;
                        }
                        String temp = volds.get(1);

                        String[] pathInfo = temp.split("\t");
                        if (2 < pathInfo.length) {
                            result = pathInfo[2] + File.separator;
                        } else {
                            result = "";
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // This early return skips caching and directory creation, so the next call
                        // reads vold.fstab again.
                        return "";
                    }
                    break;

                case D_GAMES:
                    result = appDataRoot + "games";
                    break;

                case D_PUSH:
                    result = appDataRoot + "push";
                    break;

                case D_DOWNLOAD:
                    // A save path stored under "download"/"save_path" overrides the default music
                    // folder. Because the result is cached, a change to that setting after the
                    // first call is not picked up.
                    result = ConfigStore.getString("download", "save_path", null);
                    if (TextUtils.isEmpty(result)) {
                        result = appRoot + "music";
                    }
                    break;

                case D_MUSIC:
                    result = appRoot + "music";
                    break;

                case D_LIB: {
                    // Builds a "lib" directory under the path that FileUtils2.getParentPath
                    // returns for the files directory. If the files directory is null it tries
                    // getDir("lib"), and if that is also null it falls back to a folder under the
                    // external data root.
                    File file = App.getInstance().getFilesDir();
                    if (file != null) {
                        result = FileUtils2.getParentPath(file.getAbsolutePath()) + File.separator
                                + "lib";
                    } else {
                        file = App.getInstance().getDir("lib", Context.MODE_PRIVATE);
                        if (file != null) {
                            result = FileUtils2.getParentPath(file.getAbsolutePath())
                                    + File.separator + "lib";
                        } else {
                            result = appDataRoot + "lib";
                        }
                    }
                }
                break;

                case D_CRASH_BAK:
                    result = appRoot + "crashbak";
                    break;

                case D_MVDOWNLOAD_ROOT:
                    result = appRoot + "mvDownload";
                    break;

                default:

                    // A type in range but without a case falls through to an empty result once
                    // Assertions.check returns.
                    Assertions.check(false);
                    result = "";
                    break;
            }

            // Guarantees a trailing separator so callers can append a file name directly. An empty
            // result stays empty.
            if (!TextUtils.isEmpty(result) && !result.endsWith(File.separator)) {
                result += File.separator;
            }

            pathCache[type] = result;
            // A failed mkdirs is ignored, so the returned path is not guaranteed to exist.
            File dir = new File(result);
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Keeps only lines starting with "dev_mount", in file order. A missing file throws
     * FileNotFoundException, an IOException, to getDirectory.
     */
    private static ArrayList<String> readVoldMounts() throws IOException {
        // 定义文件
        File voldFile = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator
                + "etc" + File.separator + "vold.fstab");
        // BufferedReader 读文件
        BufferedReader br = new BufferedReader(new FileReader(voldFile));

        ArrayList<String> summary = new ArrayList<String>();

        try {
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                if (line.startsWith("dev_mount")) {
                    summary.add(line);
                }
            }
        } finally {
            br.close();
        }
        summary.trimToSize();
        return summary;
    }

    /**
     * Holds one slot per type constant. A null slot means that path has not been computed yet.
     */
    private static String[] pathCache = new String[E_MAX];
}
