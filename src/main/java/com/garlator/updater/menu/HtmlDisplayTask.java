package com.garlator.updater.menu;

class HtmlDisplayTask implements Runnable {
    final ShuajiHtmlLoader outer;
    final byte[] html;

    HtmlDisplayTask(ShuajiHtmlLoader outer, byte[] html) {
        this.outer = outer;
        this.html = html;
    }

    public void run() {
        outer.activity.webView.loadData(new String(html), "text/html; charset=UTF-8", null);
    }
}
