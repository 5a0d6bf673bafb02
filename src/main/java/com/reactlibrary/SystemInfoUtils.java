/*
 * Static helpers that read device, network, app and hardware facts from Android system services,
 * settings, Build fields and files under /proc and /sys. Many methods catch failures and return an
 * empty string, 0 or false instead. getDeviceId, getMeid and getIMSI check READ_PHONE_STATE
 * through hasPermission before calling TelephonyManager. The private helpers look up each system
 * service on every call, and nonNull turns null strings into empty ones. wifiInfo is
 * package-visible so MacTool can use it as its fallback.
 */
package com.reactlibrary;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.WindowInsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备信息：都从 Android 的接口读取，读不到（无权限、无此硬件）时返回空串或 0
 */
public class SystemInfoUtils {

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private SystemInfoUtils() {
    }

    //设备标识：有电话权限时取 IMEI，否则（或取不到）用 ANDROID_ID
    public static String getDeviceId(Context context) {
        // Starting from an empty string means that a missing permission, a thrown exception and a
        // null IMEI all end in the ANDROID_ID fallback, because TextUtils.isEmpty treats null as
        // empty.
        String deviceId = "";
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                deviceId = telephony(context).getDeviceId();
            } catch (Exception e) {
                // Android 10 起普通应用不能读 IMEI
            }
        }
        return TextUtils.isEmpty(deviceId) ? getAndroidID(context) : deviceId;
    }

    public static String getAndroidID(Context context) {
        // The setting can come back null, so it is mapped to an empty string rather than passed
        // on.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMeid(Context context) {
        // TelephonyManager.getMeid exists only from API 26 (O). Older devices, and callers without
        // READ_PHONE_STATE, get an empty string before the call is tried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            return nonNull(telephony(context).getMeid());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            // An exception from the subscriber ID read gives an empty string, the same as a null
            // result.
            return nonNull(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    //当前网络的运营商
    public static String getOperator(Context context) {
        // Unlike the identifier reads, the two operator-name methods have no permission check and
        // no try block; only a null name is replaced.
        return nonNull(telephony(context).getNetworkOperatorName());
    }

    //SIM 卡的运营商
    public static String getOperators(Context context) {
        return nonNull(telephony(context).getSimOperatorName());
    }

    //基站编号
    public static String getCid(Context context) {
        try {
            // Only GSM and CDMA cell locations are recognised. A GSM cell yields its cid and a
            // CDMA cell its base station id, each converted to a string as-is. Any other type,
            // null, or an exception gives an empty string.
            Object location = telephony(context).getCellLocation();
            if (location instanceof GsmCellLocation) {
                return "" + ((GsmCellLocation) location).getCid();
            }
            if (location instanceof CdmaCellLocation) {
                return "" + ((CdmaCellLocation) location).getBaseStationId();
            }
        } catch (Exception e) {
            // 无定位权限
        }
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getSysVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        // packageInfo returns null when the lookup of this app's own package fails, so the two
        // version methods fall back to an empty name or to code 0.
        PackageInfo info = packageInfo(context);
        return info == null ? "" : nonNull(info.versionName);
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    //已安装应用的包名，逗号分隔
    public static String getAllApps(Context context) {
        // Flags 0 asks for basic package info only. Names are joined in list order, so packages
        // a.b and c.d give "a.b,c.d", and an empty list gives an empty string.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        StringBuilder sb = new StringBuilder();
        for (PackageInfo info : packages) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(info.packageName);
        }
        return sb.toString();
    }

    //刘海屏：窗口有 DisplayCutout（Android 9 起）
    public static boolean hasNotchScreen(Activity activity) {
        // DisplayCutout was added in API 28 (P), so older versions report no notch without
        // touching the window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null while the decor view is not attached, which also gives false, so
        // call this only once the activity's window is showing.
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static String getLanguage(Context context) {
        // Returns only the language code of the configuration locale, for example "zh", not the
        // full locale tag.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getTimeZone() {
        // Uses the JVM default time zone ID, such as "Asia/Shanghai".
        return TimeZone.getDefault().getID();
    }

    //CPU 名称：/proc/cpuinfo 的 Hardware 或 model name，没有时用 Build.HARDWARE
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line starting with either key wins, and the text after the first colon
                // is trimmed, so "Hardware : XYZ" gives "XYZ". A line without a colon is returned
                // whole, because indexOf gives -1 and the substring starts at 0.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // 读不到
        }
        // This is reached when the file cannot be read or contains neither key.
        return Build.HARDWARE;
    }

    //CPU 当前频率（kHz），读不到时为空串
    public static String getCurCpuFreq() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            // Only cpu0 is read. An empty file makes readLine return null, which nonNull turns
            // into an empty string before trim runs.
            return nonNull(reader.readLine()).trim();
        } catch (Exception e) {
            return "";
        }
    }

    //内存总量（字节）
    public static long getSysteTotalMemorySize(Context context) {
        // memoryInfo fills a new MemoryInfo on every call, so reading total and available memory
        // takes two separate snapshots.
        return memoryInfo(context).totalMem;
    }

    //可用内存（字节）
    public static long getSystemAvaialbeMemorySize(Context context) {
        return memoryInfo(context).availMem;
    }

    //外部存储总量（字节）
    public static long getSDTotalSize(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block count is multiplied by block size in long arithmetic. For example, 1,000,000
        // blocks of 4096 bytes give 4,096,000,000, which is more than an int can hold.
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    //外部存储可用量（字节）
    public static long getSDAvailableSize(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts only the blocks available to apps, multiplied by the same block size.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    //有 su 即视为已 root
    public static boolean checkRootFile() {
        // Only the existence of each file is checked, not whether it can run; the first of the
        // eight paths that exists returns true.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // unavailable.
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //网络类型：WIFI、2G、3G、4G、5G、MOBILE，无网络时 NONE
    public static String getNetWorkType(Context context) {
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi is decided by the connection type before the subtype is looked at.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Mobile subtypes are grouped by generation. Any other connected network that is not
        // Wi-Fi, including one whose subtype matches no case, falls to MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    //电量百分比
    public static String getBatteryStatus(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is a percentage and is returned as text, such as "85".
        return "" + batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    //本机 IPv4 地址（非回环），没有时为空串
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first
            // non-loopback IPv4 address wins, whatever interface it belongs to. Any exception
            // along the way gives an empty string.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // 读不到网卡
        }
        return "";
    }

    //所连 WiFi 分配的 IPv4 地址
    public static String getWifiIpAddress(Context context) {
        int ip = wifiInfo(context).getIpAddress();
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    //所连 WiFi 的名称，去掉系统加的引号
    public static String getSSID(Context context) {
        String ssid = nonNull(wifiInfo(context).getSSID());
        // Quotes are removed only when both ends have one. The length check stops a lone quote
        // from reaching substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getBSSID(Context context) {
        // A null BSSID is returned as an empty string.
        return nonNull(wifiInfo(context).getBSSID());
    }

    static WifiInfo wifiInfo(Context context) {
        // Gets the Wi-Fi service through the application context. This method is package-visible
        // so MacTool can reuse it.
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        // A runtime check on the given context; any result other than granted counts as not held.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String nonNull(String s) {
        // Turns null into an empty string so callers can call string methods on the result.
        return s == null ? "" : s;
    }
}
