package com.miui.securitycleaner.manager.engine.cm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CmEngineScanTest {

    @Test
    public void bigFileScanTypeReportsAFileOfTheUsersOwnAndFinishes() throws Exception {
        Application app = EngineScans.host();
        File big = new File(Environment.getExternalStorageDirectory(), "Download/backup.zip");
        big.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(big, "rw");
        out.setLength(12L * 1024 * 1024);
        out.close();

        assertEquals(Arrays.asList("4096|" + big.getPath()), EngineScans.scan(app, 4096));
    }
}
