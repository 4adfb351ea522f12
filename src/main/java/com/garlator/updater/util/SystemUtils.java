/*
 * Static helpers for system properties, shell commands, MAC addresses, network state and manifest
 * meta-data. init runs getprop once and caches each well-formed output line in a map that getProp
 * reads afterwards. props stays null until init, so init must run before any getProp call, as
 * InstallerService does in onCreate, and a later init reloads the map. exec also serves
 * StorageUtils when it reads the mount table.
 */
package com.garlator.updater.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {
    private static final String TAG = SystemUtils.class.getSimpleName();
    // recovery目录
    private static File RECOVERY_DIR = new File("/cache/recovery");
    // 存放command文件
    private static File COMMAND_FILE = new File(RECOVERY_DIR, "command");
    // log文件
    private static File LOG_FILE = new File(RECOVERY_DIR, "log");
    private static Map<String, String> props = null;

    public static void init() {
        loadProps();
    }

    private static void loadProps() {
        if (props == null) {
            props = new HashMap<>();
        }
        // Cleared before reloading so properties missing from the new output do not linger. If
        // getprop fails, the map stays empty and getProp returns defaults.
        props.clear();
        try {
            String result = new String(exec("getprop"));
            StringTokenizer st = new StringTokenizer(result, "\n");
            while (st.hasMoreElements()) {
                String token = st.nextToken();
                parseProp(token);
            }
        } catch (IOException e) {
            Logger.error(TAG, "get box type failed, weird..", e);
        }
    }

    private static void parseProp(String token) {
        // Example: the line [a.b]: [c] stores key a.b with value c, and [a.b]: [] stores an empty
        // value. Lines not in this shape are skipped.
        Pattern pattern = Pattern.compile("\\[(.+)\\]: \\[(.*)\\]");
        Matcher m = pattern.matcher(token);
        if (m.matches() && m.groupCount() == 2) {
            props.put(m.group(1), m.group(2));
        }
    }

    public static String getProp(String property, String def) {
        // Returns the cached value even when it is empty. The default is returned only when the
        // key was absent from the getprop output.
        if (props.containsKey(property)) {
            return props.get(property);
        }
        return def;
    }

    public static byte[] exec(String command) throws IOException {
        // Runtime.exec splits the command on whitespace rather than running it through a shell.
        // Only standard output is read, to its end, before the process is destroyed.
        Process ps = Runtime.getRuntime().exec(command);
        byte[] output = StreamUtils.readAll(ps.getInputStream());
        ps.destroy();
        return output;
    }

    public static String getMacAddress() {
        // Returns the eth0 hardware address as twelve lowercase hex digits without separators. It
        // returns an empty string when there is no eth0, and a random address when the lookup
        // throws.
        String mac = "";
        try {
            NetworkInterface eth0 = NetworkInterface.getByName("eth0");
            if (eth0 != null) {
                byte[] macBytes = eth0.getHardwareAddress();
                mac = toHexByte(macBytes[0])
                        + toHexByte(macBytes[1])
                        + toHexByte(macBytes[2])
                        + toHexByte(macBytes[3])
                        + toHexByte(macBytes[4])
                        + toHexByte(macBytes[5]);
            }
        } catch (SocketException e) {
            Logger.warn(TAG, "mac find error");
            mac = randomMac(false);
        }
        return mac;
    }

    public static String randomMac(boolean sep) {
        Random generator = new Random();
        byte[] bytes = new byte[6];
        generator.nextBytes(bytes);
        // Clearing the lowest bit of the first byte makes the address unicast under IEEE 802
        // addressing.
        bytes[0] &= ~1;
        StringBuilder buf = new StringBuilder(18);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (sep && buf.length() > 0) {
                buf.append(":");
            }
            // %02x prints a byte's unsigned value, so -1 becomes ff. The result has 17 characters
            // with separators and 12 without.
            buf.append(String.format("%02x", b));
        }
        return buf.toString();
    }

    public static String randomMacPrefix(int size) {
        // size counts hex digits of an unseparated random address, so values from 0 to 12 work and
        // larger ones throw StringIndexOutOfBoundsException.
        return randomMac(false).substring(0, size);
    }

    public static String toHexByte(byte b) {
        // Example: b = -1 widens to the int -1, toHexString gives ffffffff, and the last two
        // characters ff are kept. b = 10 gives a, which the padding turns into 0a.
        String hexString = "000000" + Integer.toHexString(b);
        hexString = hexString.substring(hexString.length() - 2);
        return hexString;
    }

    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any network is both available and connected, and false if none
        // is.
        for (NetworkInfo netInfo : cm.getAllNetworkInfo()) {
            if (netInfo.isAvailable() && netInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static String getMetaString(Context context, String key, String defaultValue) {
        try {
            // Reads the app's own manifest meta-data. The default is returned when there is no
            // meta-data bundle, the key is missing, or the package lookup fails.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                return metaData.getString(key, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getMetadata failed", e);
        }
        return defaultValue;
    }

    public static boolean getMetaBoolean(Context context, String key, boolean defaultValue) {
        try {
            // Same lookup as getMetaString, reading a boolean value instead.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                return metaData.getBoolean(key, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getMetadata failed", e);
        }
        return defaultValue;
    }
}
