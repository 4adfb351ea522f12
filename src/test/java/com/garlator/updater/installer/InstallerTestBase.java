/*
 * Holds the helpers that the installer screen tests share. Subclasses set service and activity
 * first. The helpers then find the fragment in content_container, press buttons on the page its
 * ViewAnimator now shows, and poll until a given fragment class is shown on a given page.
 */
package com.garlator.updater.installer;

import static com.garlator.updater.TestSupport.deliver;
import static com.garlator.updater.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ViewAnimator;

import com.garlator.updater.R;

/** An installer screen and the InstallerService it talks to. */
abstract class InstallerTestBase {
    InstallerService service;
    InstallerBaseActivity activity;

    BaseFragment current() {
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    ViewAnimator pages() {
        return (ViewAnimator) current().getView().findViewById(R.id.animator);
    }

    void click(int id) {
        pages().getCurrentView().findViewById(id).performClick();
        // Idling the main looper runs the work that the click posted before the caller asserts on
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitForPage(Class<?> fragment, int page) throws InterruptedException {
        waitUntil(fragment.getSimpleName() + " page " + page, () -> {
            // deliver(service) runs on every poll before the check, so the check is made again
            // after each round rather than once.
            deliver(service);
            return fragment.isInstance(current()) && pages().getDisplayedChild() == page;
        });
    }
}
