/*
 * Passes HTML bytes read on a worker thread to the activity's WebView. ShuajiHtmlLoader posts it
 * with runOnUiThread because WebView calls belong on the UI thread.
 */
package com.garlator.updater.menu;

class HtmlDisplayTask implements Runnable {
    final ShuajiHtmlLoader loader;
    final byte[] html;

    HtmlDisplayTask(ShuajiHtmlLoader loader, byte[] html) {
        this.loader = loader;
        this.html = html;
    }

    public void run() {
        loader.activity.webView.loadData(new String(html), "text/html; charset=UTF-8", null);
    }
}
