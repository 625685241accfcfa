/*
 * Writes each downloaded chunk to the given stream for an UpdateChecker, logging every call;
 * returns 3006 if the write throws, 3002 if the checker is cancelled, otherwise 0.
 */
package com.dralafen.storage;

import com.alterel.util.AppLogger;
import java.io.FileOutputStream;
import java.io.IOException;

class FileSink implements UpdateTask.DataHandler
{

     final UpdateChecker owner;
     final FileOutputStream output;

     FileSink(UpdateChecker checker, FileOutputStream stream)
    {
        super();
        owner = checker;
        output = stream;
    }

    @Override
    public int onData(byte data[], int i)
    {
        int j = 3002;
        try{
            AppLogger.getInstance().write(" UrlNotify ...");
            output.write(data, 0, i);
        }catch(IOException e) {
            AppLogger.getInstance().write(" UrlNotify IOException : "+e.toString());
            return 3006;
        }

        // The chunk is already written when cancellation is seen.
        if(!owner.isCancelled())
        {
            j = 0;
        }
        return j;
    }
}
