/*
 * Checks that UpdateProfile.isValid needs all three of ready set, a non-empty title and a non-null
 * pkgUrl. It starts from a valid profile and breaks one field at a time, expecting false each
 * time.
 */
package com.garlator.updater.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateProfileTest {

    @Test
    public void onlyAReadyProfileWithUrlAndTitleIsValid() {
        UpdateProfile profile = new UpdateProfile();
        profile.pkgUrl = "http://127.0.0.1/rom/update.zip";
        profile.title = "Update";
        profile.ready = true;
        assertTrue(profile.isValid());
        profile.ready = false;
        assertFalse(profile.isValid());
        profile.ready = true;
        profile.title = "";
        assertFalse(profile.isValid());
        profile.title = "Update";
        profile.pkgUrl = null;
        assertFalse(profile.isValid());
    }
}
