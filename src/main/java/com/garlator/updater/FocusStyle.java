/*
 * Each constant pairs a frame drawable with a padding and a margin. The welcome test expects the
 * frame to sit padding plus margin to the left of the view and to be twice that amount wider, so
 * ROUND_RECT_HOME adds 20 to the width.
 */
package com.garlator.updater;

/**
 * How the focus frame looks around a view: its background and how far it stands off the view.
 */
public enum FocusStyle {
    ROUND_RECT_HOME(R.drawable.focus_frame_home, 6, 4),
    ROUND_RECT_MENU(R.drawable.focus_frame_menu, 4, 2);

    final int backgroundRes;
    final int padding;
    final int margin;

    FocusStyle(int backgroundRes, int padding, int margin) {
        this.backgroundRes = backgroundRes;
        this.padding = padding;
        this.margin = margin;
    }
}
