/*
 * Builds its whole layout in code: a single TextView showing test_screen_title, which the
 * debug-menu test reads back as the first child of the content view.
 */
package com.garlator.updater.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.garlator.updater.R;

/**
 * The test screen that debug mode opens from the menu.
 */
public class WelcomeToTest extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(R.string.test_screen_title);
        setContentView(view);
    }
}
