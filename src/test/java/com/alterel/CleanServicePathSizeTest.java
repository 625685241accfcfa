/*
 * Checks that the service's folder size sums the sizes of files at every depth of a tree under the
 * app's files folder, and returns 0 for a path that does not exist.
 */
package com.alterel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alterel.sdk.IKSCleaner;
import com.dralafen.core.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CleanServicePathSizeTest {

    /**
     * Writes size zero bytes, so the file's length equals size.
     */
    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void folderSizeAddsUpNestedFilesAndIsZeroForAMissingPath() throws Exception {
        // The engine's process builds its environment before the service starts.
        new AppEnvironment(RuntimeEnvironment.getApplication());
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        write(new File(root, "a.bin"), 1000);
        write(new File(root, "sub/b.bin"), 2500);
        write(new File(root, "sub/deeper/c.bin"), 40);
        IKSCleaner cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));

        // 1000 + 2500 + 40 = 3540; the nested folders add nothing of their own.
        assertEquals(3540, cleaner.pathCalcSize(root.getPath()));
        // A missing path is no error: it counts as 0.
        assertEquals(0, cleaner.pathCalcSize(new File(root, "missing").getPath()));
    }
}
