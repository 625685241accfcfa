/*
 * Runs a ContentResolver query on a separate thread and waits for it in 100 ms steps. It returns
 * the cursor if the query finished, or null once the timeout has run out, the IProgressCtrl
 * reports stop, or the query failed. The worker thread and the caller share a one-element list
 * that carries the cursor back. Returning early does not interrupt the worker thread.
 */
package com.alterel.util;

import com.tordatia.util.IProgressCtrl;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import java.util.ArrayList;

/** 
 * Runs ContentResolver queries on a worker thread, giving up on timeout or
 * when the progress control is stopped.
 */
public class ContentResolverHelper {
	ContentResolver resolver;
	public ContentResolverHelper(ContentResolver resolver) {
		this.resolver = resolver;
	}
	
	private void runWithTimeout(Runnable runable, IProgressCtrl progressCtrl, long lTimeoutMillis) {
        // With neither a stop control nor a positive timeout there is nothing to watch, so the
        // runnable runs on the caller's thread.
        if (progressCtrl == null && lTimeoutMillis <= 0) {
            runable.run();
            return;
        }

        Thread task = new Thread(runable, "ContentResolverHelper.runTask");
        task.start();
        // number of 100ms waits before giving up
        long lRemains = lTimeoutMillis / 100;
        // Rounds up: 250 ms gives 2 and then 3 waits, so the total wait is never shorter than
        // asked.
        if (lTimeoutMillis % 100 > 0) {
        	lRemains++;
        }
        try {
            while (true) {
            	// Joining for at most 100 ms at a time lets the loop check for stop and for
            	// timeout between waits.
            	task.join(100);
                if (!task.isAlive()) {
                    return;
                }
                
                if (progressCtrl != null) {
                    if (progressCtrl.isStop())
                        return;
                }

                // without a positive timeout, wait until the task ends or is stopped
                if (lTimeoutMillis > 0) {
                    // Each pass counts one 100 ms step against the timeout; with a timeout of 0 or
                    // less, only the end of the task or a stop can end the loop.
                    lRemains--;
                    if (lRemains <= 0) {
                        return;
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt of the waiting thread also ends the wait, and query then returns
            // whatever the list holds, usually null.
            e.printStackTrace();
        }
    }

	public Cursor query(final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sortOrder, IProgressCtrl progressCtrl, long lTimeout) {
		
		// Without a resolver nothing is queried, and null is returned without logging.
		if (resolver == null) {
			return null;
		}
		long elapsed = SystemClock.uptimeMillis();
		// A final list lets the anonymous Runnable hand its cursor back to this method.
		final ArrayList<Cursor> curList = new ArrayList<Cursor>(1);
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				try {
					// Exceptions from the query are swallowed, so a failing query, like a null
					// cursor, falls through to the log line and a null return.
					Cursor cur = resolver.query(uri, projection, selection,
							selectionArgs, sortOrder);
					if (cur != null) {
						curList.add(cur);
					}
				} catch (Exception e) {
				}
			}
		};
		this.runWithTimeout(runable, progressCtrl, lTimeout);
		if (!curList.isEmpty()) {
			return curList.get(0);
		}
		// Measures the time taken by the whole wait, for the log line below.
		elapsed = SystemClock.uptimeMillis() - elapsed;
		AppLogger.logPlain("CRHpr","query timeout or stop. useTime:"+elapsed+" isstop:"+(progressCtrl != null? progressCtrl.isStop() : false));
		return null;
	}
	
}
