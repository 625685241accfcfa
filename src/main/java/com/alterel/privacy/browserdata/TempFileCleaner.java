/*
 * Deletes the regular files in BrowserDataScanner.tempDir as returned by ArchiveReader.listFiles.
 * It leaves directories in place and swallows every exception silently.
 */
package com.alterel.privacy.browserdata;

import com.alterel.util.ArchiveReader;

import java.io.File;

/**
 * Deletes the files in the temp directory
 *
 */

final class TempFileCleaner implements Runnable {
	@Override
	public void run() {
		try {
			// Reads the static path set by the last scan, so it cleans the directory that scan
			// used.
			File tmp = new File(BrowserDataScanner.tempDir);
			
			if(tmp != null && tmp.exists())
			{
				String path = tmp.getPath();
	            final File[] list = ArchiveReader.listFiles(path);
	            
	            if (list != null && list.length > 0) {   
	                for (int i = 0; i < list.length; i++) {
	                	
	                    if (list[i] != null && list[i].exists() && list[i].isFile()) {
	                    	list[i].delete();  
	                    }

	                }   
	            } 
			}
		} catch (Exception e) {
		}
	}
}
