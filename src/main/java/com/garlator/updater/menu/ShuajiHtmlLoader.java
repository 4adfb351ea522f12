/*
 * Reads the xuetang.html asset in full on a worker thread and hands the bytes to the UI thread
 * through HtmlDisplayTask.
 */
package com.garlator.updater.menu;

import com.garlator.updater.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

class ShuajiHtmlLoader implements Runnable {
    final ShuajiClassMenuActivity activity;

    ShuajiHtmlLoader(ShuajiClassMenuActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            InputStream in = activity.getAssets().open("xuetang.html");
            byte[] html = StreamUtils.readAll(in);
            // The display is posted before the stream is closed. If reading throws an IOException,
            // the stack trace is printed and the WebView stays empty.
            activity.runOnUiThread(new HtmlDisplayTask(this, html));
            StreamUtils.closeQuietly(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
