/*
 * Checks FileCopier.copyAsset. An asset is copied byte for byte into the private file of the given
 * name. A copy from an asset that does not exist leaves the earlier file unchanged rather than
 * emptied or removed.
 */
package com.garlator.updater.util;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import com.lanrorio.copy.util.FileCopier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCopierTest {

    @Test
    public void assetIsCopiedIntoPrivateFilesAndAMissingOneKeepsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileCopier.copyAsset(context, "xuetang.html", "page.html");
        assertArrayEquals(StreamUtils.readAll(context.getAssets().open("xuetang.html")),
                StreamUtils.readAll(context.openFileInput("page.html")));

        // no-such.html is not among the assets, so page.html must still hold the bytes of
        // xuetang.html.
        FileCopier.copyAsset(context, "no-such.html", "page.html");
        assertArrayEquals(StreamUtils.readAll(context.getAssets().open("xuetang.html")),
                StreamUtils.readAll(context.openFileInput("page.html")));
    }
}
