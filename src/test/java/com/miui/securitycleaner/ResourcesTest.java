package com.miui.securitycleaner;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until Application compiles
public class ResourcesTest {

    @Test
    public void manifestAndResourcesLoadFromTheBuild() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.miui.securitycleaner", context.getPackageName());
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.alterel.sdk.R.string.app_name));
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SERVICES);
        assertEquals(":cmsdk".length(), info.services[0].processName.length()
                - context.getPackageName().length());
    }
}
