/*
 * Keeps a cache of startup pictures and the list that describes them. Each tab-separated line of
 * the list, fetched from the network or read back from welcome.cfg, becomes an entry in a shared
 * map keyed by number and picture position. init schedules two runs through MessageManager: one
 * reads the saved list, and the other, a background refresh, fetches and merges a new list, saves
 * it, prunes entries by date and downloads missing pictures into cache directory 15. getTodayPic
 * reads back today's file from that directory, trying MOBILEAD before OT, and crops it to the
 * screen's aspect ratio.
 */
package cn.zenrevik.mod.welcome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.SdCardMonitor;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.live.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class WelcomeMgrImpl implements IWelcomeMgr {
    private static final String TAG = "WelcomeMgrImpl";
    /**
     * Null until addPicInfo accepts its first line. Keys look like "<digits>-<position>" and
     * values like "<url>-<third field>". Every reader checks for null or empty first, and
     * ConcurrentHashMap lets the background refresh and the other callers share the map.
     */
    private Map mPicMap = null;

    private void addPicInfo(String info) {
        String desckeword = null;
        String nowdate = null;
        if (!TextUtils.isEmpty(info)) {
            String pidName;
            String desckewordName;
            String strvalue;
            String[] picInfos = info.split("\t");
            if (picInfos.length >= 4) {
                if (Pattern.matches("[0-9]*", picInfos[0])) {
                    pidName = picInfos[0];
                } else {
                    pidName = null;
                }
                if (Pattern.matches("http://.*", picInfos[1])) {
                    desckewordName = picInfos[1];
                } else {
                    desckewordName = null;
                }
                String nowdateName = picInfos[2];
                String picpos = picInfos[3];
                if (!TextUtils.isEmpty(pidName)
                        && !TextUtils.isEmpty(desckewordName)
                        && !TextUtils.isEmpty(picpos)
                        && !TextUtils.isEmpty(nowdateName)) {
                    if (this.mPicMap == null) {
                        this.mPicMap = new ConcurrentHashMap();
                    }
                    nowdate = pidName;
                    strvalue = desckewordName;
                    desckeword = picpos;
                    String first = new StringBuilder(String.valueOf(nowdate)).append("-").append(desckeword).toString();
                    String second = new StringBuilder(String.valueOf(strvalue)).append("-").append(nowdateName).toString();
                    // An unseen key is added, and a key that comes back with the same value is
                    // left as it is. When the value differs, the old file has to be deleted,
                    // because downloadPicsToLocal skips targets that already exist and would
                    // otherwise keep the outdated picture.
                    if (!this.mPicMap.containsKey(first)) {
                        this.mPicMap.put(first, second);
                        return;
                    } else if (!((String) this.mPicMap.get(first)).equals(second)) {
                        // Entry changed: drop the stale cached picture
                        delDate(pidName, desckeword);
                        this.mPicMap.put(first, second);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Passes every line to addPicInfo until end of input, then closes the reader. Because of this,
     * entries merge into the existing map rather than replacing it. If an error occurs partway
     * through, it is logged, the reader is closed, and the lines read before the error are kept.
     */
    private void analysis(Reader reader) {
        BufferedReader bf = null;
        try {
            String line;
            bf = new BufferedReader(reader);
            do {
                line = bf.readLine();
                if (line != null) {
                    addPicInfo(line);
                } else {
                    try {
                        bf.close();
                        return;
                    } catch (IOException e) {
                        KuwoLog.logThrowable(TAG, e);
                        return;
                    }
                }
            } while (line != null);
        } catch (Exception e3) {
            KuwoLog.logThrowable(TAG, e3);
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e4) {
                    KuwoLog.logThrowable(TAG, e4);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e5) {
                    KuwoLog.logThrowable(TAG, e5);
                }
            }
        }
    }

    /**
     * Removes both picture positions stored under one number.
     */
    private void delDate(String date) {
        delDate(date, "MOBILEAD");
        delDate(date, "OT");
    }

    /**
     * Does nothing while the map is null or empty. Otherwise it removes the key and deletes the
     * first cached file whose name starts with "<date>-<type>", matched by prefix through
     * getPicFile.
     */
    private void delDate(String date, String type) {
        if (this.mPicMap != null && !this.mPicMap.isEmpty()) {
            String key = new StringBuilder(String.valueOf(date)).append("-").append(type).toString();
            this.mPicMap.remove(key);
            File file = getPicFile(date, type);
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Deletes every file in cache directory 15, welcome.cfg included, but leaves mPicMap
     * untouched.
     */
    private void clearAll() {
        File f = new File(StoragePaths.getDirectory(15));
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (File item : files) {
                    item.delete();
                }
            }
        }
    }

    /**
     * Scans the directory in listing order and returns the first file whose name starts with
     * "<date>-<type>". This matches names of the form key.extension written by
     * downloadPicsToLocal. Returns null if the directory is missing or empty, or if no name
     * matches.
     */
    private File getPicFile(String date, String type) {
        File picFile = null;
        File f = new File(StoragePaths.getDirectory(15));
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files == null || files.length <= 0) {
                return null;
            }
            String key = new StringBuilder(String.valueOf(date)).append("-").append(type).toString();
            int i = 0;
            while (i < files.length) {
                if (!files[i].getName().startsWith(key)) {
                    i++;
                } else {
                    picFile = files[i];
                    return picFile;
                }
            }
        }
        return null;
    }

    /**
     * Returns null if the file is missing or if decoding or cropping throws. A null result from
     * decodeFile also ends up here, because getWidth then throws. The source bitmap is recycled
     * whenever a cropped copy replaces it.
     */
    private Bitmap getResizedBitmap(Activity activity, File pic) {
        Bitmap resizedBitmap = null;
        if (!(pic == null || !pic.exists())) {
            Bitmap pBitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                pBitmap = BitmapFactory.decodeFile(pic.getAbsolutePath(), options);
                int pWidth = pBitmap.getWidth();
                int pHeight = pBitmap.getHeight();
                int screenHeight = DeviceInfo.screenHeight;
                int screenWidth = DeviceInfo.screenWidth;
                float newWidth = ((float) pWidth) / ((float) pHeight);
                float oldWidth = ((float) screenWidth) / ((float) screenHeight);
                // Crop the picture to the screen's aspect ratio
                if (newWidth - oldWidth < 0.0f) {
                    // The picture is narrower than the screen, so the height is cut. For example,
                    // a 500x2000 picture (ratio 0.25) on a 500x1000 screen (ratio 0.5) keeps the
                    // top 500x1000.
                    resizedBitmap = Bitmap.createBitmap(pBitmap, 0, 0, pWidth, (pWidth * screenHeight) / screenWidth);
                    pBitmap.recycle();
                } else if (newWidth - oldWidth > Math.pow(10.0d, -6.0d)) {
                    // The picture is wider than the screen, so the width is cut. For example, a
                    // 1000x1000 picture on a 500x1000 screen keeps the left 500x1000. A ratio
                    // difference between 0 and 1e-6 counts as equal, and the picture is returned
                    // uncropped.
                    resizedBitmap = Bitmap.createBitmap(pBitmap, 0, 0, (pHeight * screenWidth) / screenHeight, pHeight);
                    pBitmap.recycle();
                } else {
                    resizedBitmap = pBitmap;
                }
            } catch (Throwable th) {
                KuwoLog.logThrowable(TAG, th);
                if (!(pBitmap == null || pBitmap.isRecycled())) {
                    pBitmap.recycle();
                }
            }
        }
        return resizedBitmap;
    }

    /**
     * Tries the drawable a second time after an OutOfMemoryError, and returns null if the second
     * attempt also fails.
     */
    private Drawable getDefault(Context c) {
        try {
            return c.getResources().getDrawable(R.drawable.startup);
        } catch (OutOfMemoryError e) {
            KuwoLog.logThrowable(TAG, e);
            try {
                return c.getResources().getDrawable(R.drawable.startup);
            } catch (OutOfMemoryError e3) {
                e3.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Only keys that split on '-' into exactly two parts are considered. An entry is deleted when
     * DateTime.compareWithToday returns zero or less for its first part. Removing keys while
     * iterating is allowed, because ConcurrentHashMap iterators do not throw
     * ConcurrentModificationException.
     */
    @Override
    public void clearOldPics() {
        if (this.mPicMap != null && !this.mPicMap.isEmpty()) {
            Iterator<String> it = this.mPicMap.keySet().iterator();
            new DateTime();
            while (it.hasNext()) {
                String tmp = (String) it.next();
                String[] datesplit = tmp.split("\\-");
                if (datesplit.length == 2) {
                    if (DateTime.compareWithToday(datesplit[0]) <= 0) {
                        delDate(datesplit[0], datesplit[1]);
                    }
                }
            }
        }
    }

    @Override
    public void downloadPicsToLocal() {
        if (this.mPicMap != null && !this.mPicMap.isEmpty()) {
            for (String key : (Set<String>) this.mPicMap.keySet()) {
                String keyValue = (String) this.mPicMap.get(key);
                // The URL is taken up to the last '-' in the stored value.
                int split = keyValue.lastIndexOf("-");
                if (split != -1) {
                    String needdown = keyValue.substring(0, split);
                    String postfix = "";
                    if (!TextUtils.isEmpty(needdown)) {
                        int dotpos = needdown.lastIndexOf(".");
                        if (dotpos != -1) {
                            String substring = needdown.substring(dotpos + 1, needdown.length());
                            if (!TextUtils.isEmpty(substring)) {
                                postfix = substring;
                            }
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(StoragePaths.getDirectory(15));
                    sb.append(key);
                    sb.append(".");
                    sb.append(postfix);
                    String tempPath = sb.toString();
                    File target = new File(tempPath);
                    if (!isInsideDirectory(new File(StoragePaths.getDirectory(15)), target)) {
                        KuwoLog.logDebug(TAG, "skip pic outside cache directory");
                        continue;
                    }
                    if (!target.exists()) {
                        new HttpRequest().downloadFile(needdown, tempPath);
                    }
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
     * separator stops a sibling such as "cache2" from matching "cache". An IOException makes the
     * file count as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            KuwoLog.logThrowable(TAG, e);
            return false;
        }
    }

    /**
     * Runs only while the SD card is mounted and the device is on Wi-Fi, or on 3G with the
     * Wi-Fi-only setting off. Inside the task, loading comes first so that pruning and downloading
     * see the merged list, and pruning comes before downloading so that pruned entries are not
     * fetched.
     */
    final void refreshWelComePic() {
        boolean audition_use_only_wifi_enable = ConfigStore.getBoolean("", "audition_use_only_wifi_enable", false);
        if ((NetworkStateUtil.isWifiConnected()
                || !audition_use_only_wifi_enable && NetworkStateUtil.is3GConnected())
                && SdCardMonitor.isMounted()) {
            RefreshMode mode = RefreshMode.NORMAL;
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    WelcomeMgrImpl.this.loadPicInfoFromNet();
                    WelcomeMgrImpl.this.clearOldPics();
                    WelcomeMgrImpl.this.downloadPicsToLocal();
                }
            });
        }
    }

    /**
     * When the date held in the welcomepicrefresh string compares to today as zero, the whole
     * cache is wiped and null is returned.
     */
    @Override
    public Bitmap getTodayPic(Activity context) {
        new DateTime();
        if (DateTime.compareWithToday(context.getResources().getString(R.string.welcomepicrefresh)) == 0) {
            clearAll();
            return null;
        } else {
            File picFile = getPicFile(DateTime.todayYyyymmdd(), "MOBILEAD");
            if (picFile == null) {
                picFile = getPicFile(DateTime.todayYyyymmdd(), "OT");
                if (picFile == null) {
                    return null;
                }
            }
            return getResizedBitmap(context, picFile);
        }
    }

    private void saveConfig() {
        if (this.mPicMap != null && !this.mPicMap.isEmpty()) {
            File f = new File(new StringBuilder(String.valueOf(StoragePaths.getDirectory(15))).append("welcome.cfg").toString());
            // Opening a RandomAccessFile in "rw" mode does not truncate the file. Deleting it
            // first keeps an older, longer file from leaving trailing bytes behind.
            if (f.exists()) {
                f.delete();
            }
            StringBuilder sb = new StringBuilder();
            for (String key : (Set<String>) this.mPicMap.keySet()) {
                String[] keySplit = key.split("\\-");
                if (this.mPicMap.get(key) != null) {
                    String keyValue = (String) this.mPicMap.get(key);
                    int split = keyValue.lastIndexOf("-");
                    if (keySplit.length >= 2 && split != -1) {
                        sb.append(keySplit[0]).append("\t").append(keyValue.substring(0, split)).append("\t").append(keyValue.substring(split + 1)).append("\t").append(keySplit[1]).append("\r\n");
                    }
                }
            }
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(f, "rw");
                // writeBytes writes only the low byte of each char, so non-ASCII text is not
                // preserved.
                raf.writeBytes(sb.toString());
            } catch (Exception e) {
                KuwoLog.logThrowable(TAG, e);
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        KuwoLog.logThrowable(TAG, e);
                    }
                }
            }
        }
    }

    @Override
    public void release() {
    }

    /**
     * Requests the list for today's date and the current screen size. A response that is not null
     * is merged into the map and then saved to welcome.cfg; a null response is only logged.
     */
    @Override
    public void loadPicInfoFromNet() {
        new DateTime();
        int screenHeight = DeviceInfo.screenHeight;
        int screenWidth = DeviceInfo.screenWidth;
        byte[] content = new HttpRequest().getBytes(UrlManager.getStartupPicUrl(DateTime.todayYyyymmdd(), screenWidth, screenHeight));
        if (content != null) {
            analysis(new InputStreamReader(new ByteArrayInputStream(content)));
            saveConfig();
            return;
        }
        KuwoLog.logDebug(TAG, "get pic from net fail");
    }

    @Override
    public void loadCachePicInfo() {
        // Reads the list that saveConfig writes, when the file exists, and merges it into the map.
        File f = new File(new StringBuilder(String.valueOf(StoragePaths.getDirectory(15))).append("welcome.cfg").toString());
        if (f.exists()) {
            try {
                analysis(new FileReader(f));
            } catch (FileNotFoundException e) {
                KuwoLog.logThrowable(TAG, e);
            }
        }
    }

    @Override
    public void init() {
        // The cached-list read and the network refresh are queued as two separate MessageManager
        // runs, with 1 and 60000 as their first arguments.
        MessageManager.getInstance().asyncRun(1, new MessageManager.Runner() {
            @Override
            public void call() {
                WelcomeMgrImpl.this.loadCachePicInfo();
            }
        });
        MessageManager.getInstance().asyncRun(60000, new MessageManager.Runner() {
            @Override
            public void call() {
                WelcomeMgrImpl.this.refreshWelComePic();
            }
        });
    }
}
