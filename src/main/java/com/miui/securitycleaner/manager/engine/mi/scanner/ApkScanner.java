/*
 * Looks up APK files through the media store and reports each one that isInMountVolumePath accepts
 * and that is a regular file to the scan listener as an ApkModel under type 16. toModel reads the
 * package from the archive and compares it with the installed package of the same name. A set kept
 * for one scan marks later copies of the same package and version code as duplicates. The listener
 * hears a start and a finish on every call, the finish even after a cancel or an error.
 */
package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securitycleaner.manager.model.ApkModel;
import com.miui.securitycleaner.manager.model.ApkStatus;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds the APK files on storage (type 16) and tells, for each, whether its app is installed:
 * the same or a newer version installed, an older one, not installed, a second copy of an APK
 * already found, or a file that is no readable package.
 */
public class ApkScanner extends MediaScanner {
    private static final String TAG = "ApkScanner";

    public ApkScanner(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(16);
        }
        PackageManager pm = getContext().getPackageManager();
        Set<String> seen = new HashSet<String>();
        Cursor cursor = null;
        try {
            // Only the data column is read, for rows whose path ends in .apk.
            cursor = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[] {MediaStore.Files.FileColumns.DATA},
                    MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[] {"%.apk"}, null);
            // mIsCanceled is checked before each row, so a cancel stops the loop at the next row
            // while the finish callback still runs.
            while (cursor != null && cursor.moveToNext() && !mIsCanceled) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path) || !isInMountVolumePath(path)) {
                    continue;
                }
                File file = new File(path);
                if (mScanListener != null) {
                    // The name is reported as progress before the file is checked to exist.
                    mScanListener.onScan(16, file.getName());
                }
                if (!file.isFile()) {
                    continue;
                }
                ApkModel model = toModel(pm, file, seen);
                if (!mIsCanceled && mScanListener != null) {
                    mScanListener.onTargetScan(16, path, model);
                }
            }
        } catch (Exception e) {
            // Any failure ends the scan here, and the models already reported stay reported.
            Log.e(TAG, "scan apk error ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (mScanListener != null) {
                mScanListener.onTypeScanFinished(16);
            }
        }
    }

    private ApkModel toModel(PackageManager pm, File file, Set<String> seen) {
        ApkModel model = new ApkModel();
        model.setPath(file.getPath());
        model.addFiles(new String[] {file.getPath()});
        model.setSize(file.length());
        model.setScanType(16);
        model.setName(file.getName());
        // A null result means the file is not a readable package, so it is reported as damaged and
        // advised for deletion.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), 0);
        if (archive == null) {
            model.setApkStatus(ApkStatus.DAMAGED);
            model.setAdviseDel(true);
            return model;
        }
        // The archive's own path is set as its source so that loadLabel can read the label from
        // the APK's resources.
        archive.applicationInfo.sourceDir = file.getPath();
        archive.applicationInfo.publicSourceDir = file.getPath();
        model.setName(String.valueOf(archive.applicationInfo.loadLabel(pm)));
        model.setPackageName(archive.packageName);
        model.setVersionCode(archive.versionCode);
        // The version name is what the lists show under the APK's name.
        model.setFilePath(archive.versionName);

        ApkStatus status;
        // The first copy of a package and version code gets a real status, and any later one in
        // the same scan is a duplicate.
        if (!seen.add(archive.packageName + ":" + archive.versionCode)) {
            status = ApkStatus.DUPLICATE;
        } else {
            try {
                PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
                // Example: an installed version code of 30 with an APK of 25 or 30 gives
                // INSTALLED, while an APK of 31 gives INSTALLED_OLD.
                status = installed.versionCode >= archive.versionCode
                        ? ApkStatus.INSTALLED : ApkStatus.INSTALLED_OLD;
            } catch (PackageManager.NameNotFoundException e) {
                status = ApkStatus.UNINSTALLED;
            }
        }
        model.setApkStatus(status);
        // An APK of an app already installed, or a second copy, is junk.
        model.setAdviseDel(status != ApkStatus.UNINSTALLED && status != ApkStatus.INSTALLED_OLD);
        return model;
    }
}
