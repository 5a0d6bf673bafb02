/*
 * Returns the Wi-Fi MAC address as text. It first formats the hardware address of the wlan0
 * interface. If that address is missing or empty, or the read throws, it falls back to the address
 * from SystemInfoUtils.wifiInfo and turns null into an empty string.
 */
package com.reactlibrary;

import android.content.Context;

import java.net.NetworkInterface;

/**
 * MAC 地址：Android 6 起 WifiInfo 只给 02:00:00:00:00:00，先读网卡 wlan0 的硬件地址
 */
public class MacTool {

    private MacTool() {
    }

    public static String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing wlan0 interface leaves address null, so the code goes straight to the
            // fallback without throwing.
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null && address.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(":");
                    }
                    // Each byte becomes two lowercase hex digits, joined by colons. For example,
                    // bytes 0x0a and -1 give "0a:ff", because %x on a negative byte adds 256
                    // first.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // 读不到网卡
        }
        // This fallback is outside the try block, so anything thrown while reading WifiInfo
        // reaches the caller.
        String mac = SystemInfoUtils.wifiInfo(context).getMacAddress();
        return mac == null ? "" : mac;
    }
}
