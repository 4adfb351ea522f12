package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's dialog callback: the button the user chose.
 */
public interface UmengDialogButtonListener {
    void onClick(int status);
}
