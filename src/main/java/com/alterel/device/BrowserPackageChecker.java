package com.alterel.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dralafen.core.AppEnvironment;

import java.util.List;

/**
 * Finds the installed apps that open web pages.
 */
public class BrowserPackageChecker {
    private static List<ResolveInfo> queryBrowsers(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static boolean isBrowser(Context context, String packageName) {
        for (ResolveInfo info : queryBrowsers(context)) {
            if (info.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns preferred when it is an installed browser, else the first installed browser, or
     * null when there is none.
     */
    public static String findBrowserPackage(String preferred) {
        Context context = AppEnvironment.getInstance().getContext();
        if (preferred != null && isBrowser(context, preferred)) {
            return preferred;
        }
        List<ResolveInfo> browsers = queryBrowsers(context);
        return browsers.isEmpty() ? null : browsers.get(0).activityInfo.packageName;
    }
}
