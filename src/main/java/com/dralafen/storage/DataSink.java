/*
 * Writes each downloaded chunk to the given file stream, then adds its length to the owning
 * DataUpdater's per-file and total byte counts before calling register.
 */
package com.dralafen.storage;

import java.io.FileOutputStream;
import java.io.IOException;

class DataSink implements UpdateTask.DataHandler
{
     final DataUpdater owner;

     final FileOutputStream output;

     DataSink( DataUpdater updater, FileOutputStream stream) {
        owner = updater;
        output = stream;
    }

     @Override
     public int onData(byte data[], int length) {
        int retCode = 3002;
        try {
            output.write(data, 0, length);
            DataUpdater.DownloadProgress tmp = owner.progress;
            tmp.bytesDone = tmp.bytesDone + length;
            DataUpdater.DownloadProgress tmp2 = owner.progress;
            tmp2.totalBytesDone = tmp2.totalBytesDone + length;
            owner.register();
        }catch (IOException e) {
            return 3006;
        }
        // Cancellation is checked only after the write, so a chunk is saved and counted even when
        // 3002 is returned.
        if (owner.isCancelled()) {
            retCode = 3002;
        } else {
            retCode = 0;
        }
        return retCode;
    }
}
