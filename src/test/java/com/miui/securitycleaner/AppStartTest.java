/*
 * Starts MainActivity through the full Robolectric lifecycle and checks that it is not finishing
 * and that the test process counts as the UI process.
 */
package com.miui.securitycleaner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralafen.core.UiProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainScreenStarts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // The app's own process is the UI process.
        assertTrue(UiProcess.isUiProcess());
    }
}
