/*
 * Gathers device facts into public static fields, filled once per process by init from the App's
 * application context. Each probe is guarded so a failed one leaves an empty string, false or a
 * fallback number instead of stopping the rest. deviceId falls back in turn to the MAC address,
 * then an id saved in ConfigStore, then a newly generated random id that is saved for later runs.
 * Total memory comes from /proc/meminfo, and the CPU maximum frequency comes from a cat
 * subprocess.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.live.App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Random;

/**
 * 用户设备信息, 取不到时统一赋空字符串 ""
 */
public final class DeviceInfo {
    /**
     * mac地址
     */
    public static String macAddress;

    /**
     * 手机硬件id
     */
    public static String deviceId;

    /**
     * 分辨率宽
     */
    public static int screenWidth;

    /**
     * 分辨率高
     */
    public static int screenHeight;

    /**
     * 密度
     */
    public static float density;

    /**
     * dpi
     */
    public static int densityDpi;

    /**
     * 字体大小
     */
    public static float fontScale;

    /**
     * 是否插入耳机
     */
    public static boolean wiredHeadsetOn;

    /**
     * 是否miui系统
     */
    public static boolean isMiui;

    /**
     * 物理内存总大小(bytes)
     */
    public static long totalMemoryBytes;

    /**
     * 物理内存总大小(MB)
     */
    public static int totalMemoryMb;

    /**
     * CPU最大频率(MHz)
     */
    public static int cpuMaxFreqMhz;

    /**
     * This is set only at the very end of init. An exception that escapes before that point, such
     * as one outside the guarded blocks, leaves init to run again on the next call.
     */
    private static boolean sInited;

    public static void init() {
        if (sInited) {
            return;
        }
        Context context = App.getInstance().getApplicationContext();

        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            macAddress = wifi.getConnectionInfo().getMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            macAddress = "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceIdTmp = tm.getDeviceId();
            // A reported id of "0" counts as missing, just like an empty one.
            if (TextUtils.isEmpty(deviceIdTmp) || "0".equals(deviceIdTmp)) {
                if (!TextUtils.isEmpty(macAddress)) {
                    deviceIdTmp = macAddress;
                } else {
                    deviceIdTmp = ConfigStore.getString("appconfig", "device_id", null);
                    if (TextUtils.isEmpty(deviceIdTmp)) {
                        // The id has two parts. The first is k*10000 plus a random value below
                        // that, with k from 1 to 4 and a 0 draw raised to 1, giving 10000 to
                        // 49999. The second is (5..9)*100000 plus a random value below that,
                        // giving 500000 to 1799999. The two parts are concatenated as decimal
                        // strings.
                        long nowTime = System.currentTimeMillis();
                        Random mRandom = new Random(nowTime);
                        StringBuilder deviceIdBuilder = new StringBuilder();
                        int num = mRandom.nextInt(5);
                        if (num == 0) {
                            num = 1;
                        }
                        num *= 10000;
                        deviceIdBuilder.append(num + mRandom.nextInt(num));
                        num = (5 + mRandom.nextInt(5)) * 100000;
                        deviceIdBuilder.append(num + mRandom.nextInt(num));
                        deviceIdTmp = deviceIdBuilder.toString();
                        // The generated id is stored so later runs on the same device reuse it
                        // instead of generating a new one.
                        ConfigStore.putString("appconfig", "device_id", deviceIdTmp);
                    }
                }
            }
            deviceId = deviceIdTmp;
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            wiredHeadsetOn = audioManager.isWiredHeadsetOn();
        } catch (Exception e) {
            e.printStackTrace();
            wiredHeadsetOn = false;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            // Only the presence of an installed package named "miui" sets the flag.
            // NameNotFoundException is the only exception caught here.
            packageManager.getPackageInfo("miui", PackageManager.GET_UNINSTALLED_PACKAGES);
            isMiui = true;
        } catch (PackageManager.NameNotFoundException e) {
            isMiui = false;
        }


        totalMemoryBytes = readTotalMemory();
        // Whole megabytes, rounded down. For example, 2097152000 bytes gives 2000.
        totalMemoryMb = (int) (totalMemoryBytes / 1024 / 1024);
        cpuMaxFreqMhz = readCpuMaxFreq();
        sInited = true;

    }

    /**
     * Reads only the first line of /proc/meminfo and takes its second whitespace-separated token
     * as kilobytes. For example, "MemTotal:  2048000 kB" gives 2048000*1024 = 2097152000 bytes. An
     * empty file returns 0, and any Throwable is swallowed so the result stays 0.
     */
    private static long readTotalMemory() {
        long total = 0;
        try {
            long readmb = -1;
            // read the new onfo from MemTotal.
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 1024);
            try {
                String firstline = localBufferedReader.readLine();
                if (firstline == null) {
                    return total;
                }
                String[] arrayOfString = firstline.split("\\s+");
                readmb = Integer.valueOf(arrayOfString[1]).intValue();
                total = readmb * 1024;
            } finally {
                localBufferedReader.close();
            }
        } catch (Throwable e) {

        }

        return total;
    }

    /**
     * The file value is in kHz, and dividing by 1000 and truncating gives MHz, so 1800000 becomes
     * 1800. Output is read in 24-byte chunks until end of stream. Any Exception or Error makes the
     * result 1024.
     */
    private static int readCpuMaxFreq() {
        String result = "";
        String cpuinfo_max_freq = "";
        try {
            String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            ProcessBuilder cmdProcessBuilder = new ProcessBuilder(args);

            Process process = cmdProcessBuilder.start();
            InputStream localInputStream = process.getInputStream();
            try {
                byte[] arrayOfByte = new byte[24];
                while (localInputStream.read(arrayOfByte) != -1) {
                    result = result + new String(arrayOfByte);
                }
                // Float.valueOf throws NumberFormatException on text it cannot parse. That lands
                // in the catch below and gives the 1024 fallback.
                float frq = Float.valueOf(result) / 1000;
                cpuinfo_max_freq = (int) frq + "";
            } finally {
                try {
                    localInputStream.close();
                } finally {
                    process.destroy();
                }
            }

        } catch (Exception ex) {
            cpuinfo_max_freq = "1024";
        } catch (Error e) {
            cpuinfo_max_freq = "1024";
        }
        int freq = 512;
        try {
            freq = Integer.parseInt(cpuinfo_max_freq);
        } catch (Exception e) {
        }
        return freq;
    }

}
