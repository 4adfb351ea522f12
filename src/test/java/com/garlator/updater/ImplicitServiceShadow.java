/*
 * A Robolectric shadow of ContextImpl that skips the service-intent check for apps targeting below
 * LOLLIPOP and defers to Robolectric's check otherwise.
 */
package com.garlator.updater;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android starts a service by action alone for apps that target API 19 or lower, as this one
 * does; Robolectric refuses it for every app, so this keeps Android's rule.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ImplicitServiceShadow extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        // LOLLIPOP is API 21, so targets 19 and 20 skip validation, while 21 and above keep it.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
