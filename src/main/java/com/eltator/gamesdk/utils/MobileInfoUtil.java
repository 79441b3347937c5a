/*
 * Collects device facts from /proc, sysfs, ActivityManager, StatFs and the display metrics. Every
 * reader returns a string except the one for the core count. The kernel-file readers catch every
 * exception and fall back to "".
 */
package com.eltator.gamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device figures for the log parameters. Memory and disk sizes are bytes; "" when unreadable.
 */
public class MobileInfoUtil {

    public static String getRamTotalMemory() {
        // meminfo gives kB, e.g. "MemTotal: 3893924 kB"; stripping non-digits leaves 3893924, and
        // times 1024 that is 3987378176 bytes.
        String kb = readField("/proc/meminfo", "MemTotal").replaceAll("\\D", "");
        return kb.isEmpty() ? "" : String.valueOf(Long.parseLong(kb) * 1024);
    }

    public static String getRamAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) ContextHolder.orHeld(context).getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.availMem);
    }

    public static String getCpuHardWare() {
        // Empty on devices whose cpuinfo has no Hardware line.
        return readField("/proc/cpuinfo", "Hardware");
    }

    /**
     * In kHz, as the kernel gives it.
     */
    public static String getCpuMaxFrep() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            // Only the first line is read; a value such as 2016000 kHz means 2.016 GHz.
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getCpuCores() {
        // Counts the processors available to the JVM now, which can be fewer than the device has.
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getRomTotalMemory() {
        // The size of the /data partition, in bytes.
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static String getRomAvailableMemory() {
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = ContextHolder.orHeld(context).getResources().getDisplayMetrics();
        // Width comes first, as the current orientation reports it, e.g. 1080x2340 in portrait.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * The value of the first "name : value" line in the file.
     */
    private static String readField(String file, String name) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A prefix match, so the first line starting with name wins; the text after the
                // first colon is trimmed.
                if (line.startsWith(name) && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
