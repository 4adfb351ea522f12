/*
 * Reacts to Umeng update dialog buttons, keeping the app running only when the reported status is
 * 5.
 */
package com.garlator.updater.update;

import com.umeng.update.UmengDialogButtonListener;

final class DialogListener implements UmengDialogButtonListener {
    @Override
    public void onClick(int status) {
        switch (status) {
            case 5:
                break;
            default:
                // any other choice closes the app
                System.exit(0);
        }
    }
}
