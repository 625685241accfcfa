/*
 * Canonicalizes a File, retrying getCanonicalFile once if the first call throws
 * NoSuchElementException; a second such failure propagates to the caller.
 */
package com.alterel.util;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;

public class CanonicalFileResolver {
	public static File canonicalize(File path) throws IOException {
		File f;
		
		try{
			f = path.getCanonicalFile();
		}catch(NoSuchElementException e) {
			// retry once
			f = path.getCanonicalFile();
		}
		return f;
	}
}
