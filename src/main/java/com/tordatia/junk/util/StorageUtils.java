/*
 * Turns StatFs block figures into byte totals held in a SizeCounter, where size is total bytes and
 * count is available bytes. getStorageInfo does the conversion for one path. The other methods
 * build on it for the data partition, for several paths summed, and for the data partition less a
 * system low-space threshold.
 */
package com.tordatia.junk.util;

import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;

import com.tordatia.junk.bean.SizeCounter;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {
	
    public static SizeCounter getDataStorageInfo() {
        return getStorageInfo(Environment.getDataDirectory());
    }
    
    public static SizeCounter getUsableDataStorageInfo() {
        SizeCounter sizeCounter = getDataStorageInfo();
        if (null != sizeCounter && 0 != sizeCounter.size) {
        	long lowMemThresh = SystemProperties.getLong("sys.memory.threshold.low", 0);
            // The min keeps count from going negative: with 1,000 bytes free and a threshold of
            // 5,000, count becomes 0.
            long lowMemThreshCorrected = Math.min(sizeCounter.count, lowMemThresh);
            sizeCounter.count = sizeCounter.count - lowMemThreshCorrected;
        }
        return sizeCounter;
    }
    
    public static SizeCounter getStorageInfoForPaths(ArrayList<String> paths) {
    	SizeCounter counter = null;
    	if (null != paths) {
	    	for (String path : paths) {
	    		SizeCounter iSizeCounter = getStorageInfo(new File(path));
	    		if (null == iSizeCounter) {
	    			continue;
	    		}
	    		if (null == counter) {
	    			// The first counter returned becomes the accumulator. A path on the same
	    			// filesystem as an earlier one is added again.
	    			counter = iSizeCounter;
	    		}
	    		else {
	    			counter.size += iSizeCounter.size;
	                counter.count += iSizeCounter.count;
	    		}
	    	}
    	}
    	// Returns null when paths is null or empty, or when no path could be read.
    	return counter;
    }
    
    public static SizeCounter getStorageInfo(File path) {
        SizeCounter counter = null;
        if (null != path) {
	        StatFs statFs = null;
	        try {
	            statFs = new StatFs(path.getPath());
	        } catch (Exception e) {
	            // A path StatFs cannot open yields null instead of an exception.
	            return counter;
	        }
	        final long avail = StatFsCompat.getAvailableBlockCount(statFs);
	        final long total = StatFsCompat.getTotalBlockCount(statFs);
	        final long blocksize = StatFsCompat.getBlockSizeBytes(statFs);
	        counter = new SizeCounter();
	        counter.size = total * blocksize;
	        counter.count = avail * blocksize;
	        if (counter.size < counter.count) {
	            counter.count = counter.size;
	        }
        }
        
        return counter;
    }

}
