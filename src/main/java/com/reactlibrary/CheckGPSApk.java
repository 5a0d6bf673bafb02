/*
 * Decides whether mock-location tools or a cloned copy of this app are present, and returns a
 * display name or a marker string, or "" when nothing is found. Both entry points share one static
 * table of package name to display name, which the other checks read. The checks run in a fixed
 * order and the first hit wins: the process's own memory maps, then duplicate installs of this
 * package, then the `ps` output for this app's uid, and last the installed-package list. Shell
 * commands go through `exec`, which feeds one command to `sh` and collects its output.
 */
package com.reactlibrary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static state, so a table set by one caller stays in place for every later call until
 * the next `isInstallGPSApp(HashMap, Context)` call replaces it.
 */
public class CheckGPSApk {

    //检测模拟定位软件
    private static HashMap<String,String> map = new HashMap<>();

    // JS 传入的列表（包名 -> 名称）即检测表；列表为空时用下面的内置表
    public static String isInstallGPSApp(HashMap<String, Object> list, Context ctx) {
        // Clearing first makes the passed list replace any earlier table instead of merging with
        // it, and an empty list leaves the map empty, so the built-in table is used.
        map.clear();
        // `String.valueOf` turns each value into its display name; a null value becomes the text
        // "null".
        for (String pkg : list.keySet()) map.put(pkg, String.valueOf(list.get(pkg)));
        return isInstallGPSApp(ctx);
    }

    public static String isInstallGPSApp(Context ctx) {
        // The built-in table is filled only when the table is empty.
        if (map.size() == 0){
            map.put("net.superal","超级神行者-虚拟定位");//超级神行者
            map.put("net.anylocation.ultra","快定-虚拟定位");//快定
            map.put("com.xunidingwei.newlocation","手机虚拟定位");//手机虚拟定位
            map.put("com.xiaoya.xndw","虚拟定位精灵");//虚拟定位精灵
            map.put("com.templa.mockloc","虚拟定位助手");//虚拟定位助手
            map.put("com.qqkj66.virtuallocation","伪装虚拟定位");//伪装虚拟定位
            map.put("com.moli.virtuallocation","微商虚拟定位");//微商虚拟定位
            map.put("com.leduoworks.gpstoolbox","GPS工具箱");//GPS工具箱
            map.put("com.kollway.android.mocklocation","虚拟定位穿越版");//虚拟定位穿越版
            map.put("com.justexe_soft.gps","微商营销虚拟定位");//微商营销虚拟定位
            map.put("com.felix.mocklocation","定位精灵");//定位精灵
            map.put("com.sadjoke.fake","虚拟定位打卡");//虚拟定位打卡
            map.put("com.huirw.vlmaster","定位大师");//定位大师
        }
        // Runs before the other checks, so a tool found in this process's maps is returned as a
        // single name.
        String returnStr = checkProcessMaps();
        if (!TextUtils.isEmpty(returnStr)){
            return returnStr;
        }
        // Reached only when the maps scan found nothing, so `returnStr` is "" from here on and the
        // installed-package scan appends to an empty string.
        if (checkPkg(ctx)) {
            return "虚拟定位1";
        }
        if (isRunInVirtual()) {
            return "虚拟定位2";
        }

        try {
            PackageManager packageManager = ctx.getPackageManager();
            List<PackageInfo> pkgList = packageManager.getInstalledPackages(0);
            if (pkgList != null) {
                for (int i = 0; i < pkgList.size(); i++) {
                    PackageInfo pI = pkgList.get(i);
                    // Lowercased names are looked up as they are, so a table key only matches when
                    // it is written in lowercase.
                    String name = pI.packageName.toLowerCase(Locale.ENGLISH);
                    String toolName =  map.get(name);
                    if(!TextUtils.isEmpty(toolName)){
                        // Each match adds its name followed by a comma, e.g. two tools give "A,B,"
                        // before the trim below.
                        returnStr +=  map.get(name)+",";
                    }
                }
            }
            if (!TextUtils.isEmpty(returnStr)){
                // Drops the trailing comma, so "A,B," becomes "A,B"; it is skipped when nothing
                // matched, which avoids `substring(0, -1)`.
                returnStr = returnStr.substring(0,returnStr.length()-1);
            }

        } catch (Exception e) {
            // A failure during the package scan discards any names already collected and reports
            // no match.
            return "";
        }
        return returnStr;
    }

    /**
     * 产看进程映射文件
     * @return
     */
    private static String checkProcessMaps(){
        BufferedReader reader = null;
        try {
            // `/proc/self/maps` lists the files mapped into this process, so a package name in it
            // shows that tool's code or data is loaded here.
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line is tested against every table key; the first key found returns its
                // display name, and with an empty table nothing can match.
                for (String packageName : map.keySet()) {
                    if (line.contains(packageName)) {
                        return map.get(packageName);
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {

                }
            }
        }
        // An unreadable file and a file with no match both give "", which the caller takes as
        // nothing found.
        return "";
    }

    // 本应用包名在已安装列表中出现多次即视为多开
    private static boolean checkPkg(Context ctx){
        try {
            if (ctx == null){
                return false;
            }
            final String ownPackage = ctx.getPackageName();
            final PackageManager pm = ctx.getPackageManager();
            final List<PackageInfo> appInfoList = pm.getInstalledPackages(0);
            int count = 0;
            for (PackageInfo info : appInfoList) {
                if (ownPackage.equals(info.packageName)){
                    count++;
                }
            }
            // A single entry for this package is the normal case; only two or more count as a
            // cloned install.
            if(count > 1){
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * 检测手机中是否有应用多开
     * @return
     */
    public static boolean isRunInVirtual() {
        // A null format means the uid could not be worked out, and the check then reports no
        // cloning.
        String uidStrFormat = getUidStrFormat();
        if (uidStrFormat == null) {
            return false;
        }
        String result = exec("ps");
        if (result == null || result.isEmpty()) {
            return false;
        }
        String[] data = result.split("\n");
        if (data != null && data.length > 0) {
            int count = 0;
            for (int i = 0; i < data.length; i++) {
                // Keeps only process lines owned by this app's uid, written the way `ps` shows it,
                // e.g. "u0_a123".
                if (data[i].contains(uidStrFormat)) {

                    // Takes the text after the last space as the process name, or the whole line
                    // when no space is found.
                    String processTail = data[i].substring(data[i].lastIndexOf(" ") > 0 ? (data[i].lastIndexOf(" ") + 1) : 0, data[i].length());
                    if (new File(String.format("/data/data/%s", processTail, Locale.CHINA)).exists()) {
                        count++;
                    }
                }
            }
            // One matching process is this app itself; more than one whose name has a data
            // directory is treated as a cloned environment.
            if (count > 1) {
                return true;
            }
        }
        return false;
    }

    private static String exec(String command) {
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;

        Process process = null;

        String result = null;
        try {
            // Starts a plain shell and hands it the command on its standard input instead of
            // running the command directly.
            process = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(process.getOutputStream());
            bis = new BufferedInputStream(process.getInputStream());
            bos.write(command.getBytes());
            bos.write('\n');
            bos.flush();
            // Closing the shell's input ends its script after the one command, so it exits and its
            // output reaches end of stream.
            bos.close();

            // Reads the output before waiting, so a shell output larger than the pipe buffer
            // cannot block the shell while it is waited for.
            result = getStrFromBufferInputSteam(bis);
            process.waitFor();
        } catch (Exception e) {

        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (process != null) {
                process.destroy();
            }
        }

        // Stays null when starting or talking to the shell throws; both callers treat null as no
        // result.
        return result;
    }


    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        // Reads 512-byte chunks until end of stream (-1), when the shell has closed its output.
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                if (read < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static String getUidStrFormat() {
        // Reads this process's cgroup file, whose path can carry the app's uid, e.g.
        // ".../uid_10123/pid_4567".
        String result = exec("cat /proc/self/cgroup");

        if (result == null || result.length() == 0) {
            return null;
        }

        int uidIndex = result.lastIndexOf("uid");
        int pidIndex = result.lastIndexOf("/pid");

        String uid = null;
        if (uidIndex >= 0) {
            // Skips the four characters of "uid" plus its separator and stops at "/pid", so the
            // example above yields "10123".
            uid = result.substring(uidIndex + 4, pidIndex > 0 ? pidIndex : result.length());
        } else {
            return null;
        }

        try {
            String uidDigits = uid.replaceAll("\n", "");
            if (isNumber(uidDigits)) {
                // Subtracts the first application uid (10000), so uid 10123 becomes app id 123 and
                // the format "u0_a123".
                int appId = Integer.valueOf(uidDigits) - android.os.Process.FIRST_APPLICATION_UID;
                return String.format("u0_a%d", appId);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts only a non-empty string of digit characters; "" and null are both rejected.
     */
    public static boolean isNumber(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
