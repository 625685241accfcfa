/*
 * Checks the codes UnLzma.decompressAsset returns in a run without its native decoder. Each call
 * uses a fresh instance and the same output path under the app's files folder. data.ini is an
 * asset that opens, and missing.lzma is one that does not.
 */
package com.welsaro;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnLzmaTest {

    @Test
    public void withoutItsNativeLibraryTheHelperReportsItsErrorCodes() {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        String out = RuntimeEnvironment.getApplication().getFilesDir() + "/out";
        // An asset that opens reaches the absent native decoder: 1002.
        assertEquals(1002, new UnLzma().decompressAsset(assets, "data.ini", out));
        // A missing asset or argument: 1001.
        assertEquals(1001, new UnLzma().decompressAsset(assets, "missing.lzma", out));
        assertEquals(1001, new UnLzma().decompressAsset(assets, null, out));
    }
}
