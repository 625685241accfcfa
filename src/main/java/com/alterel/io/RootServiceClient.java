/*
 * Client for a root service that ServiceManager finds under the name from
 * ChinaVersionCheck.getRootServiceName(). A single instance, created eagerly, holds the
 * RootService proxy. Each file and command method first calls ensureConnected, which reuses the
 * proxy while its binder answers pings and otherwise looks it up again, checks updateUid and a
 * minimum version, and only then forwards the request over Binder. Failures come back as return
 * values instead of exceptions: -1000 for the int calls and false for the boolean ones, with
 * RemoteException printed and swallowed.
 */
package com.alterel.io;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.sybelix.root.common.DelCacheObserver;
import com.sybelix.root.common.RootCrashConstants;
import com.cynorix.root.RootService;
import com.alterel.device.ChinaVersionCheck;
import com.alterel.util.AppLogger;
import com.alterel.util2.Logger2;

import java.util.ArrayList;
import java.util.List;

public class RootServiceClient {
    private static RootServiceClient instance = new RootServiceClient();

    private Thread thread = null;
    /**
     * Cached proxy. It is null until a lookup succeeds and is set back to null when updateUid
     * fails or the version is too low.
     */
    private RootService service = null;

    private RootServiceClient() {
    }

    public static synchronized RootServiceClient getInstance() {
        return instance;
    }

    private void logError(String msg) {
        Logger2.logRoot(msg);
    }

    public int queryFiles(String path, ArrayList result) {
        // -1000 is returned unchanged when the service cannot be reached or the remote call
        // throws.
        int count = -1000;
        if (!ensureConnected()) {
            return count;
        }
        // A null list is swapped for a fresh one so the remote call always gets a list to fill.
        if (result == null) {
            result = new ArrayList();
        }
        if (service != null) {
            try {
                count = service.queryFiles(path, result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public boolean checkPath(String path) {
        boolean result = false;
        if (ensureConnected() && service != null) {
            try {
                result = service.checkPath(path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int execRc(String command) {
        // The command is logged before the connection check, so it is logged even when it never
        // runs.
        AppLogger.logPlain("(R)execrc", command != null ? command : "");
        if (!ensureConnected()) {
            return -1000;
        }
        if (service != null) {
            try {
                return service.execRc(command);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1000;
    }

    /**
     * Binds to the root service if it is not alive yet and checks that it is usable.
     */
    public boolean ensureConnected() {
        try {
            // A cached proxy whose binder still answers a ping is reused without repeating the
            // checks below.
            if (service == null || !service.asBinder().pingBinder()) {
                // A null binder means nothing is registered under that name, which is reported as
                // not connected without logging.
                IBinder binder = ServiceManager.getService(ChinaVersionCheck.getRootServiceName());
                if (binder == null) {
                    return false;
                }
                service = RootService.Stub.asInterface(binder);
                if (service == null) {
                    logError("checkRoot-asInterface-false");
                    return false;
                } else if (service.asBinder().pingBinder()) {
                    // updateUid must succeed before the version is read; on failure the proxy is
                    // dropped so the next call looks it up again.
                    boolean result = service.updateUid();

                    if (result) {
                        long version = service.getVersion();
                        // A service reporting a version below RootCrashConstants.DEFAULT_SIZE is
                        // told to stop and then forgotten.
                        if (version < RootCrashConstants.DEFAULT_SIZE) {
                            logError("checkRoot-GetVersion-error");
                            service.stop();
                            service = null;
                            return false;
                        }
                    } else {
                        logError("checkRoot-UpdateUid-failed");
                        service = null;
                        return false;
                    }
                } else {
                    // The proxy stays set here, but the ping at the top fails on the next call, so
                    // it is looked up again.
                    logError("checkRoot-pingBinder-failed-------------------------------");
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from stop, counts as not connected.
            logError("checkRoot-Exception" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean deleteDir(String path) {
        boolean result = false;
        // Null or empty paths are rejected before any binder traffic.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A true result from ensureConnected leaves service non-null, so it is used directly.
        if (ensureConnected()) {
            try {
                result = service.deleteDir(path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean deleteFile(String path) {
        boolean result = false;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (ensureConnected()) {
            AppLogger.logDebug("(R)deleteFile", path);
            try {
                result = service.deleteFile(path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public boolean deleteFiles(String path) {
        boolean result = false;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (ensureConnected()) {
            AppLogger.logDebug("(R)deleteFiles", path);
            try {
                // true means only that the request was delivered; the deleted files are reported
                // later through FileListCallback.
                service.deleteFiles(path, new FileListCallback());
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Receives the deleted-file list from the service and discards it.
     */
    class FileListCallback extends DelCacheObserver.DelCacheObserverStub {
        @Override
        public void onCacheDeleted(List files) {
        }
    }
}
