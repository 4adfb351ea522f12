/*
 * Debug mode and online config calls also do nothing, unlike Umeng's SDK.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK, which is not served: there is no analytics service here,
 * so every call records nothing.
 */
public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEventValue(Context context, String event, Map<String, String> params, int value) {
    }
}
