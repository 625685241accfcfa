/*
 * Forwards UpdateController events to the client callback in CleanService.updateCallbackClient,
 * which it reads at each event. State changes go to FinishUpdateCheck with all three values, and
 * failures go to FinishUpdateData with the error code. Success and start make no client call.
 */
package com.alterel;

import android.os.RemoteException;

import com.solvefen.core.control.UpdateController;

final class UpdateCallbackAdapter implements
        UpdateController.UpdateListener {
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed(int arg0) {
        // the client may have registered no callback
        if (CleanService.updateCallbackClient == null) {
            return;
        }
        try {
            CleanService.updateCallbackClient.FinishUpdateData(arg0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(int arg0, long arg1, String arg2) {
        if (CleanService.updateCallbackClient == null) {
            return;
        }
        try {
            CleanService.updateCallbackClient.FinishUpdateCheck(arg0, arg1, arg2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
    }
}
