/*
 * Walks, measures, copies and lists directory trees, using the native routines of
 * com.tordatia.util.FileScanner whenever KcmutilSoLoader.doLoad() succeeds and plain java.io.File
 * code otherwise. Deep walks run in rounds: each round visits a directory and two levels below it
 * and returns the directories found at that cutoff, and a PathQueue stacks those so each becomes
 * the root of a later round; each Java-side walk therefore recurses at most three calls deep.
 * Counts build up in a caller-supplied long[] whose slots 0, 1 and 2 hold bytes, directories and
 * files, and IProgressCtrl.isStop() is polled between steps so any walk can be cut short.
 * Directory listings come back as FileList objects the caller must release. Copies report each
 * step and failure to a FileOpListener, whose result codes decide whether to go on, retry or stop.
 */
package com.tordatia.util.filescan;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tordatia.junk.engine.CloudConfig;
import com.tordatia.junk.scan.ScanControl;
import com.tordatia.junk.scan.ScanObserver;
import com.tordatia.junk.util.FileCleaner;
import com.tordatia.junk.util.PathUtils2;
import com.tordatia.util.CMFailedException;
import com.tordatia.util.INameFilter;
import com.tordatia.util.IPathScanCallback;
import com.tordatia.util.IProgressCtrl;
import com.tordatia.util.NativeList;
import com.tordatia.util.NativeTree;
import com.tordatia.util.ScanEventListener;
import com.tordatia.util.ScanEntry;

import com.tordatia.util.lib.KcmutilSoLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FileScanner {
	/**
	 * A listing that can also hand out its entries split into non-directories and directories;
	 * each getter passes ownership of the returned list to the caller, who must release it.
	 */
	public static interface SplitFileList extends FileList {
		FileList getFiles();
		FileList getDirs();
	}
	
	/**
	 * Indexed, mutable listing of entry names; the walkers null out used slots with setName and
	 * shrink the list with truncate, and after release every other call in the implementations
	 * here throws NullPointerException.
	 */
	public static interface FileList extends Iterable<String> {
		String getName(int i);
		void setName(int i, String name);
		void truncate(int length);
		void release();
		int count();
	}
	
	/**
	 * Receives each step of copyPath; the int-returning hooks answer with one of the RESULT_
	 * codes. copyFile and cleanPath treat RESULT_STOP as abort the whole copy, RESULT_RETRY from
	 * onExisting as delete the existing target and go on, and any other value as skip this entry
	 * and carry on.
	 */
	public static interface FileOpListener {
		public static final int RESULT_STOP = 1;
		public static final int RESULT_CONTINUE = 0;
		public static final int RESULT_RETRY = 2;
		
		// enter should never return anything
		void onFileEnter(String path, String basePath);
		/**
		 * The leave hooks are called from finally blocks, so each enter is matched by exactly one
		 * leave even when the step returns early or throws.
		 */
		void onFileLeave(String path, String basePath);
		void onDirEnter(String path, String basePath);
		void onDirLeave(String path, String basePath);
		int onDeleteFailed(File path);
		int onCopyFailed(File src, File dst);
		int onMkdirFailed(File path);
		int onListFailed(File path);
		int onExisting(File path);
		/**
		 * Base with empty hooks that answers RESULT_CONTINUE to every query; with onExisting that
		 * answer makes copyFile and cleanPath skip an existing destination rather than overwrite
		 * it.
		 */
		static abstract class NoOpFileOpListener implements FileOpListener {
			public void onFileEnter(String path, String basePath) {}
			public void onFileLeave(String path, String basePath) {}
			public void onDirEnter(String path, String basePath) {}
			public void onDirLeave(String path, String basePath) {}
			public int onDeleteFailed(File path) {
				return RESULT_CONTINUE;
			}
			public int onCopyFailed(File src, File dst) {
				return RESULT_CONTINUE;
			}
			public int onMkdirFailed(File path) {
				return RESULT_CONTINUE;
			}
			public int onListFailed(File path) {
				return RESULT_CONTINUE;
			}
			public int onExisting(File path) {
				return RESULT_CONTINUE;
			}
		}
	}
	
	/**
	 * Wraps a NativeTree returned by the native listing; getFiles and getDirs each build a new
	 * NativeFileList around the tree's c() and d() results, so every call yields a separate list
	 * for the caller to release, and NativeFileList's constructor throws NullPointerException if
	 * either result is null.
	 */
	private static class NativeResultList extends NativeFileList implements SplitFileList {
		public NativeResultList(NativeTree list) {
			super(list);
		}

		@Override
		public FileList getFiles() {
			assert nativeList instanceof NativeTree;
			return new NativeFileList( ((NativeTree)nativeList).c() );
		}

		@Override
		public FileList getDirs() {
			assert nativeList instanceof NativeTree;
			return new NativeFileList( ((NativeTree)nativeList).d() );
		}
	}
	
	/**
	 * Last-in, first-out store of directory paths kept in ArrayList batches of at most 24, with
	 * the newest batch at the head of the linked list. Example: pushing 30 paths into an empty
	 * queue leaves a head batch holding paths 25..30 and a second batch holding 1..24; pop then
	 * returns 30, 29 … 25, drops the emptied batch, and goes on from 24 down to 1. The rounds
	 * therefore finish the newest subtree before returning to older ones.
	 */
	private static class PathQueue {
		/**
		 * Created on the first non-empty push; null and an empty list both read as empty.
		 */
		LinkedList<List<String>> batches = null;
		
		/**
		 * Removing from the tail of the head batch avoids shifting elements, and the batch is
		 * dropped as soon as it empties, so no empty batch stays behind; returns null when nothing
		 * is queued.
		 */
		public String pop() {
			if (isEmpty()) {
				return null;
			}
			
			final List<String> bottom = batches.peek();
			
			final int lastIdx = bottom.size() - 1;
			final String ret = bottom.get(lastIdx);
			bottom.remove(lastIdx);
			
			if (bottom.isEmpty()) {
				batches.removeFirst();
			}
			
			return ret;
		}
		
		/**
		 * Null or empty input is ignored, so an empty batch is never added. The head batch is
		 * filled up to 24 before a new head batch is opened; the cast to ArrayList holds because
		 * only ArrayLists are ever stored.
		 */
		public void push(List<String> paths) {
			if (paths == null || paths.isEmpty()) {
				return;
			}
			
			if (batches == null) {
				batches = new LinkedList<List<String>>();
			}
			
			ArrayList<String> top = null;
			if (!batches.isEmpty()) {
				top = (ArrayList<String>)batches.peek();
				
				if (top.size() >= 24) {
					top = new ArrayList<String>();
					batches.addFirst(top);
				}
			} else {
				top = new ArrayList<String>();
				batches.addFirst(top);
			}
			
			for ( String path : paths) {
				if (top.size() >= 24) {
					top = new ArrayList<String>();
					batches.addFirst(top);
				}
				top.add(path);
			}
		}
		
		/**
		 * Because push and pop never leave an empty batch, two or more batches always mean at
		 * least one path remains, and only a lone batch needs its size checked.
		 */
		public boolean isEmpty() {
			if (batches == null || batches.isEmpty()) {
				return true;
			}
			
			if (batches.size() == 1) {
				final List<String> bottom = batches.peek();
				if (bottom == null || bottom.isEmpty()) {
					return true;
				}
			} else {
				return false;
			}
			
			return false;
		}
	};
	
	
	/**
	 * Lists the entries directly under path with no filter and no stats buffer; the result is null
	 * when the listing fails and must otherwise be released by the caller.
	 */
	public static SplitFileList listFiles(String path) {
		return listFiles(path, (INameFilter) null, (long[]) null);
	}
	
	/**
	 * The callback is wrapped in a ScanResultAdapter and passed as the name filter; collectFiles
	 * lists through this overload.
	 */
	public static SplitFileList listFiles(String path, ScanCallback callback) {
		return listFiles(path, new ScanResultAdapter(callback), null);
	}
	
	public static SplitFileList listFiles(String path, INameFilter filter) {
		return listFiles(path, filter, null);
	}

	public static SplitFileList listFiles(String path, long[] statsBuf) {
		return listFiles(path, null, statsBuf);
	}

	/**
	 * With the native library loaded, path, filter and statsBuf go to the native a routine and a
	 * non-null result is wrapped in NativeResultList. Otherwise File.list is used, through
	 * ForwardingNameFilter when a filter is given; statsBuf is not touched on that route, and a
	 * null from File.list (path not a directory, or an I/O error) makes the result null.
	 */
	public static SplitFileList listFiles(String path, INameFilter filter, long[] statsBuf) {
		SplitFileList result = null;
		
		if (KcmutilSoLoader.doLoad()) {
			NativeTree list = com.tordatia.util.FileScanner.a(path, filter, statsBuf);
			if (list != null) {
				result = new NativeResultList(list);
			}
		} else {
			if(filter == null){
				final String[] names = new File(path).list();
				if (names != null) {
					result = new PartitionedFileList(path, names);					
				}
			} else {
				final String[] names = new File(path).list(new ForwardingNameFilter(filter));
				if (names != null) {
					result = new PartitionedFileList(path, names);					
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Same call as listFiles(path): no filter and no stats buffer.
	 */
	public static SplitFileList listEntries(String path) {
		return listFiles(path, (INameFilter) null, (long[]) null);
	}
	
	/**
	 * Turns a caught UnsatisfiedLinkError into an unchecked RuntimeException so callers of the
	 * native wrappers see one exception type; the original error is not attached as the cause.
	 */
	private static void throwLinkError() {
		throw new RuntimeException("");
	}
	
	
	/**
	 * Has an effect only when the library loads; a missing native symbol is ignored silently and
	 * any other exception is only printed.
	 */
	public static void setCacheSize(long size) {
		if (KcmutilSoLoader.doLoad()) {
			try {
				com.tordatia.util.FileScanner.b(size);
			} catch (UnsatisfiedLinkError e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Local progress hook, separate from com.tordatia.util.ProgressListener; the collectPaths
	 * overloads wrap a non-null one before handing it to native code and pass null otherwise.
	 */
	public interface ProgressListener {
		void onProgress(String path, long size, long count);
	}
	
	/**
	 * Runs one native walk without first checking that the library is loaded. Argument and
	 * null-pointer errors and CMFailedException reach the caller; any other Exception is dropped,
	 * leaving statsBuf and outbuf as far as the native code got. UnsatisfiedLinkError is an Error,
	 * not an Exception, so in this overload it is not caught and reaches the caller unchanged.
	 */
	public static void collectPaths(String path, int leafLevel, IProgressCtrl ctrl, long[] measureBuf, List<String> outbuf) {
		try {
			com.tordatia.util.FileScanner.a(path, leafLevel, ctrl, measureBuf, outbuf);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (NullPointerException e) {
			throw e;
		} catch (CMFailedException e) {
			throw e;
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Each non-null listener is wrapped before the native call and a null one is passed as null;
	 * the progress wrapper also receives dirCallback, which may itself be null. A missing native
	 * symbol surfaces as a RuntimeException through throwLinkError.
	 */
	public static void collectPaths(String path, int file_limit, IProgressCtrl ctrl, long[] statsBuf, List<String> outbuf, ScanEventListener dirCallback,
			com.tordatia.util.ProgressListener progress, boolean calcMD5, int subPathRefOffset, long minFileSize, ProgressListener progressCallback) {
		try {
			com.tordatia.util.FileScanner.b(path, file_limit, ctrl, statsBuf, outbuf, (dirCallback == null)?
					null : new ForwardingDirListener(dirCallback), (progress == null)? null : new LimitedCountListener(progress, dirCallback),
							calcMD5, subPathRefOffset, minFileSize, (progressCallback == null)? null :
								new ProgressForwardingListener(progressCallback));
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (NullPointerException e) {
			throw e;
		} catch (CMFailedException e) {
			throw e;
		} catch (UnsatisfiedLinkError e) {
			throwLinkError();
		} catch (Exception e) {
			
		}
	}
	
	public static void collectPaths(String path, int file_limit, IProgressCtrl ctrl, long[] statsBuf, List<String> outbuf, ScanEventListener callback,
			boolean calcMD5, int subPathRefOffset, long minFileSize, ProgressListener progressCallback) {
		try {
			// Both native listeners are built from the same callback, so a null callback turns
			// both off; calcMD5, subPathRefOffset and minFileSize pass through unchanged.
			com.tordatia.util.FileScanner.b(path, file_limit, ctrl, statsBuf, outbuf, (callback == null)? null : new ForwardingFileListener(callback),
					(callback == null)? null : new CountForwardingListener(callback), calcMD5, subPathRefOffset, minFileSize,
					(progressCallback == null)? null : new ProgressRelayListener(progressCallback));
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (NullPointerException e) {
			throw e;
		} catch (CMFailedException e) {
			throw e;
		} catch (UnsatisfiedLinkError e) {
			throwLinkError();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Variant taking a list of sub-path references instead of an offset and a size floor; its
	 * error handling matches the other native collectPaths wrappers.
	 */
	public static void collectPaths(String path, int leafLevel, IProgressCtrl ctrl, long[] statsBuf, List<String> outbuf, ScanEventListener callback,
			boolean calcMD5, List<String> subPathRefs) {
		try {
			com.tordatia.util.FileScanner.b(path, leafLevel, ctrl, statsBuf, outbuf, (callback == null)? null :
				new ForwardingPathListener(callback), calcMD5, subPathRefs);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (NullPointerException e) {
			throw e;
		} catch (CMFailedException e) {
			throw e;
		} catch (UnsatisfiedLinkError e) {
			throwLinkError();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Does nothing when the library is not loaded and swallows every Exception and link error, so
	 * the caller can only tell a failed scan from an empty one by what is in outList and buf.
	 */
	public static void scanPaths(String path, IProgressCtrl ctrl, int leafLevel, int fileFlag, 
			int dirFlag, List<String> osFsRefs, List<ScanEntry> outList, int pathOffset, IPathScanCallback callback, long[] buf) {
		if (KcmutilSoLoader.doLoad()) {
			try {
				com.tordatia.util.FileScanner.b(path, ctrl, leafLevel, fileFlag, dirFlag, osFsRefs, outList, pathOffset, callback, buf);
			} catch (UnsatisfiedLinkError e) {
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Without the library this falls back to the Java measureFile walk with dirCallback wrapped in
	 * LengthThresholdListener, built even when dirCallback is null; progress, calcMd5 and
	 * subPathRefs are not used on that path.
	 */
	public static void scanPaths(String path, IProgressCtrl ctrl, long[] statsBuf, ScanEventListener dirCallback,
			com.tordatia.util.ProgressListener progress, boolean calcMd5, List<String> subPathRefs) {
		if (!KcmutilSoLoader.doLoad()) {
			measureFile(new File(path), statsBuf, ctrl, new LengthThresholdListener(dirCallback));
		} else {
			try {
				com.tordatia.util.FileScanner.b(path, ctrl, statsBuf,
						(dirCallback == null)? null : new ForwardingSortListener(dirCallback), (progress == null)? null :
							new LimitedPathListener(progress, dirCallback), calcMd5, subPathRefs);
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (NullPointerException e) {
				throw e;
			} catch (CMFailedException e) {
				throw e;
			} catch (UnsatisfiedLinkError e) {
				throwLinkError();
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Same shape as the scanPaths above; the fallback wraps callback in PathSizeListener, and on
	 * the native route both listeners come from callback, so a null callback passes null for both.
	 */
	public static void scanPaths(String path, IProgressCtrl ctrl, long[] statsBuf, ScanEventListener callback,
			boolean calcMd5, List<String> subPathRefs) {
		if (!KcmutilSoLoader.doLoad()) {
			measureFile(new File(path), statsBuf, ctrl, new PathSizeListener(callback));
		} else {
			try {
				com.tordatia.util.FileScanner.b(path, ctrl, statsBuf,
						(callback == null)? null : new ForwardingScanListener(callback), (callback == null)?
								null : new ForwardingCountListener(callback), calcMd5, subPathRefs);
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (NullPointerException e) {
				throw e;
			} catch (CMFailedException e) {
				throw e;
			} catch (UnsatisfiedLinkError e) {
				throwLinkError();
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Copies a file or a whole directory tree to dstPath. A source that does not exist is ignored
	 * without any callback, and the STOP or CONTINUE outcome is not returned, so the caller learns
	 * of failures only through callback.
	 */
	public static void copyPath(String srcPath, String dstPath, IProgressCtrl ctrl, FileOpListener callback) {
		if (srcPath == null || dstPath == null) {
			throw new NullPointerException();
		}
		
		if (srcPath.equals("") || dstPath.equals("")) {
			throw new IllegalArgumentException();
		}
		
		File src = new File(srcPath);
		if (src.exists()) {
			if (src.isDirectory()) {
				cleanPath(src, dstPath, ctrl, callback);
			} else {
				copyFile(src, dstPath, ctrl, callback);
			}
		}
	}
	
	/**
	 * Recursively copies directory path into todir. Order per directory: resolve a plain file
	 * standing at todir, create todir, copy the non-directory entries in listing order, release
	 * the listing, then recurse into each subdirectory in the order found. Only RESULT_STOP or
	 * RESULT_CONTINUE come back; a failure on one directory skips it and everything under it while
	 * the parent carries on.
	 */
	private static int cleanPath(File path, String todir, IProgressCtrl ctrl, FileOpListener callback) {
		int result = FileOpListener.RESULT_CONTINUE;
		if (callback != null) {
			callback.onDirEnter(path.getPath(), todir);
		}
		
		try {
			File dstpath = new File(todir);
			// The empty branch means nothing needs resolving: todir is either absent and created
			// below, or already a directory and merged into.
			if (!dstpath.exists() || dstpath.isDirectory()) {
				;
			} else {
				int cb_result = FileOpListener.RESULT_CONTINUE;
				// todir is an existing file
				
				if (callback != null) {
					cb_result = callback.onExisting(dstpath);
				}
				
				// RESULT_RETRY deletes the blocking file and proceeds only if it is really gone;
				// RESULT_CONTINUE or any other code skips this whole directory.
				switch (cb_result) {
				case FileOpListener.RESULT_STOP:
					return FileOpListener.RESULT_STOP;
				case FileOpListener.RESULT_RETRY:
					// clear out todir
					if (ctrl != null && ctrl.isStop()) {
						return FileOpListener.RESULT_STOP;
					}
					
					try {
						FileCleaner.deleteFiles(dstpath, null);
					} catch (Exception e) {
					}
					
					// Deletion may fail quietly because its exceptions are swallowed above, so
					// existence is checked again; a remaining file ends this directory, and ends
					// the whole copy only if onDeleteFailed answers RESULT_STOP.
					if (dstpath.exists()) {
						cb_result = FileOpListener.RESULT_CONTINUE;
						if (callback != null) {
							cb_result = callback.onDeleteFailed(dstpath);
						}
						
						if (cb_result == FileOpListener.RESULT_STOP) {
							return FileOpListener.RESULT_STOP;
						} else {
							return FileOpListener.RESULT_CONTINUE;
						}
					}
					break;
				default:
					return FileOpListener.RESULT_CONTINUE;
				}
			}
			
			// assert todir is not an existing file
			if (!dstpath.exists()) {
				if (ctrl != null && ctrl.isStop()) {
					return FileOpListener.RESULT_STOP;
				}
				
				// mkdirs also creates missing parents; when it fails the directory is skipped, and
				// only RESULT_STOP from onMkdirFailed ends the whole copy.
				if (!dstpath.mkdirs()) {
					result = FileOpListener.RESULT_CONTINUE;
					if (callback != null) {
						result = callback.onMkdirFailed(dstpath);
					}
					
					if (result == FileOpListener.RESULT_STOP) {
						return FileOpListener.RESULT_STOP;
					} else {
						return FileOpListener.RESULT_CONTINUE;
					}
				}
			}
			
			// assert dst is a dir
			if (ctrl != null && ctrl.isStop()) {
				return FileOpListener.RESULT_STOP;
			}
			
			// The listing goes through listFiles, so native or java.io listing is chosen just as
			// for scans; a null listing is reported to onListFailed and skips the directory.
			FileList names = FileScanner.listFiles(path.getPath());
			if (names == null) {
				result = FileOpListener.RESULT_CONTINUE;
				if (callback != null) {
					result = callback.onListFailed(path);
				}
				
				if (result == FileOpListener.RESULT_STOP) {
					return FileOpListener.RESULT_STOP;
				} else {
					return FileOpListener.RESULT_CONTINUE;
				}
			}
			
			// Separators are appended once here so each child path is built by plain
			// concatenation.
			final String curPathSpe = PathUtils2.appendSeparator(path.getPath());
			final String todirPathSpe = PathUtils2.appendSeparator(todir);
			
			// Subdirectory names are queued and descended into only after the loop, so the listing
			// is released first and no listing is held while deeper levels are copied.
			Queue<String> dirs = new LinkedList<String>();
			try {
				for ( String name : names ) {
					if (ctrl != null && ctrl.isStop()) {
						return FileOpListener.RESULT_STOP;
					}
					
					File srcf = new File(curPathSpe + name);
					// Anything that is not a directory, including an entry that vanished after
					// listing, goes to copyFile, where a failed open is reported through
					// onCopyFailed.
					if (srcf.isDirectory()) {
						dirs.offer(name);
					} else {
						int flag = copyFile(srcf, todirPathSpe + name, ctrl, callback);
						if (FileOpListener.RESULT_STOP == flag) {
							return FileOpListener.RESULT_STOP;
						}
					}
				}
			}
			finally {
				// Runs even on an early RESULT_STOP return, so the loop never exits with the
				// listing still held.
				names.release();
			}
			
			// ctrl is checked before each subdirectory; the recursion depth follows the depth of
			// the source tree.
			while (true) {
				if (ctrl != null && ctrl.isStop()) {
					return FileOpListener.RESULT_STOP;
				}
				
				String dirPath = dirs.poll();
				if (dirPath != null) {
					int flag = cleanPath(new File(curPathSpe + dirPath), todirPathSpe + dirPath,
							ctrl, callback);
					if (FileOpListener.RESULT_STOP == flag) {
						return FileOpListener.RESULT_STOP;
					}
				} else {
					break;
				}
			}
		}
		finally {
			if (callback != null) {
				callback.onDirLeave(path.getPath(), todir);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null if either argument is null; otherwise one File per entry, resolved against
	 * curPath with the File(String, String) constructor.
	 */
	private static File[] toFiles(String curPath, FileList names) {
		File[] result = null;
		if (curPath != null && names != null) {
			final int count = names.count();
			result = new File[count];
			for (int i = 0; i < count; ++i) {
				result[i] = new File(curPath, names.getName(i));
			}
		}
		
		return result;
	}
	
	/**
	 * Copies one file to dst. An existing destination is first put to onExisting: RESULT_STOP
	 * aborts, RESULT_RETRY clears it with FileCleaner.clearFiles and copies only if it is then
	 * gone, and any other answer skips the file. A copy failure, whether copyStream returns false
	 * or any Throwable escapes, goes to onCopyFailed, whose answer only chooses between stop and
	 * continue.
	 */
	private static int copyFile(File src, String dst, IProgressCtrl ctrl, FileOpListener callback) {
		int result = FileOpListener.RESULT_CONTINUE;
		if (callback != null) {
			callback.onFileEnter(src.getPath(), dst);
		}
		
		try {
			File dstf = new File(dst);
			if (dstf.exists()) {
				int cb_result = FileOpListener.RESULT_CONTINUE;
				if (callback != null) {
					cb_result = callback.onExisting(dstf);
				}
				
				switch (cb_result) {
				case FileOpListener.RESULT_STOP:
					return FileOpListener.RESULT_STOP;
				case FileOpListener.RESULT_RETRY:
					// remove the existing destination first
					if (ctrl != null && ctrl.isStop()) {
						return FileOpListener.RESULT_STOP;
					}
					
					try {
						FileCleaner.clearFiles(dstf, null);
					} catch (Exception e) {
					}
					if (dstf.exists()) {
						cb_result = FileOpListener.RESULT_CONTINUE;
						if (callback != null) {
							cb_result = callback.onDeleteFailed(dstf);
						}
						
						if(cb_result == FileOpListener.RESULT_STOP) {
							return FileOpListener.RESULT_STOP;
						} else {
							return FileOpListener.RESULT_CONTINUE;
						}
					}
					
					//remove dst file success, try copy again
					break;
				default:
					return FileOpListener.RESULT_CONTINUE;
				}
			}
			
			if (ctrl != null && ctrl.isStop()) {
				return FileOpListener.RESULT_STOP;
			}
			
			try {
				if(!copyStream(src, dstf, ctrl)) {
					result = FileOpListener.RESULT_CONTINUE;
					if (callback != null) {
						result = callback.onCopyFailed(src, dstf);
					}
					
					if(result == FileOpListener.RESULT_STOP) {
						return FileOpListener.RESULT_STOP;
					} else {
						return FileOpListener.RESULT_CONTINUE;
					}
				}
			} catch (Throwable e) {
				int flag = FileOpListener.RESULT_CONTINUE;
				if (callback != null) {
					flag = callback.onCopyFailed(src, dstf);
				}
				
				if(flag == FileOpListener.RESULT_STOP) {
					return FileOpListener.RESULT_STOP;
				} else {
					return FileOpListener.RESULT_CONTINUE;
				}
			}
		}
		finally {
			if (callback != null) {
				callback.onFileLeave(src.getPath(), dst);
			}
		}
		
		return result;
	}
	
	/**
	 * Copies bytes through 4096-byte buffered streams and returns true only when the whole source
	 * was read and flushed. It returns false without throwing when ctrl is already stopped, when
	 * either file cannot be opened, when ctrl stops mid-copy, or on an IOException while copying;
	 * a RuntimeException or Error while opening is rethrown after the source is closed.
	 */
	private static boolean copyStream(File from, File to, IProgressCtrl ctrl) {
		boolean result = false;
		
		if (ctrl != null && ctrl.isStop()) {
			return result;
		}
		
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		
		// The output is opened after the input, so a FileNotFoundException on the output leaves
		// inputStream set, and the branch below closes it.
		try {
			inputStream = new FileInputStream(from);
			outputStream = new FileOutputStream(to);
		} catch (FileNotFoundException e) {
		} catch (RuntimeException | Error e) {
			// close the source that may already be open before passing the failure on
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			throw e;
		}
		
		// Reached when either open failed; whichever stream did open is closed and false is
		// returned.
		if (inputStream == null || outputStream == null) {
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return result;
		}
		
		try {
			bufferedInputStream = new BufferedInputStream(inputStream);
			bufferedOutputStream = new BufferedOutputStream(outputStream);
			
			// write data
			boolean success = true;
			byte[] buffer = new byte[4096];
			int readlen = 0;
			try {
				while (true) {
					// read source file content
					if (ctrl != null && ctrl.isStop()) {
						success = false;
						break;
					}

					readlen = bufferedInputStream.read(buffer);
					if (-1 == readlen) {
						break;
					}
					
					bufferedOutputStream.write(buffer, 0, readlen);
				}
				
				// On a stop the flush is skipped and result becomes false, which copyFile reports
				// through onCopyFailed.
				if (success) {
					// write buffer back
					bufferedOutputStream.flush();
				}
				
				result = success;
			} catch (IOException e) {
			}
		} finally {
			// Buffered wrappers are closed before the raw streams, each in its own try so one
			// failing close does not keep the others from running.
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Converts a listing into File objects and releases the listing before returning; null when
	 * the directory cannot be listed.
	 */
	@Deprecated
	public static File[] listFileArray(String path) {
		File[] result = null;
		FileList names = listFiles(path);
		
		try {
			result = toFiles(path, names);
		} finally {
			if (names != null) {
				names.release();
			}
		}
		
		return result;
	}
	
	/**
	 * Native size of path when available; File.length is used instead when the library is not
	 * loaded, on a missing symbol, or on any Exception, and it returns 0 for a path that does not
	 * exist.
	 */
	public static long getSize(String path) {
		long result;
		
		if (KcmutilSoLoader.doLoad()) {
			try {
				result = com.tordatia.util.FileScanner.b(path);
			} catch (UnsatisfiedLinkError e) {
				result = new File(path).length();
			} catch (Exception e) {
				e.printStackTrace();
				result = new File(path).length();
			}
		} else {
			result = new File(path).length();
		}
		
		return result;
	}
	
	/**
	 * The fallback runs the Java tree walk into a fresh three-slot buffer and returns slot 0, the
	 * byte total of the files NoopSizeListener accepts; the native call has no exception handling
	 * here, so its failures reach the caller.
	 */
	public static long getTotalSize(String path) {
		long result;
		
		if (!KcmutilSoLoader.doLoad()) {
			long[] sizeBuf = {0, 0, 0};
			measureFile(new File(path), sizeBuf, null, new NoopSizeListener());
			result = sizeBuf[0];
		} else {
			result = com.tordatia.util.FileScanner.e(path);
		}
		
		return result;
	}
	
	/**
	 * modifiledTimeList must have at least paths.size() slots. The fallback stores
	 * File.lastModified values, which are milliseconds and 0 for a missing file; native values are
	 * multiplied by 1000 only when positive, so 1500 becomes 1500000 while 0 or a negative value
	 * is left as is.
	 */
	public static void fillModifiedTimes(List<String> paths, long[] modifiledTimeList) {
		if (!KcmutilSoLoader.doLoad()) {
			for (int idx = 0; idx < paths.size(); ++idx) {
				modifiledTimeList[idx] = new File(paths.get(idx)).lastModified();
			}
		} else {
			com.tordatia.util.FileScanner.e(paths, modifiledTimeList);
			for (int idx = 0; idx < paths.size(); ++idx) {
				if (modifiledTimeList[idx] > 0) {
					modifiledTimeList[idx] = modifiledTimeList[idx] * 1000;
				}
			}
		}
	}
	
	/**
	 * Recursive walk that visits path and at most leafLevel levels below it, adding each file's
	 * length to statsBuf[0], counting directories in statsBuf[1] and files in statsBuf[2]. A
	 * directory reached with leafLevel 0 is counted and appended to outbuf instead of listed, so
	 * measureFile2 can resume from it. With leafLevel 2 on root R, R's children are visited at
	 * level 1, its grandchildren at level 0, and grandchild directories land in outbuf. Returns
	 * silently for a null or missing path, a buffer shorter than three, a negative level, or a
	 * stop.
	 */
	@Deprecated
	public static void collectFiles2(File path, int leafLevel, IProgressCtrl ctrl,
			long[] statsBuf, List<String> outbuf, ScanCallback callback) {
		if (path == null || !path.exists()) {
			return;
		}
		
		if (statsBuf.length < 3) {
			return;
		}
		
		if (leafLevel < 0) {
			return;
		}
		
		if (ctrl != null && ctrl.isStop()) {
			return;
		}
		
		// onPath fires for directories and files alike, before anything is counted.
		if (callback != null) {
			callback.onPath(path.getAbsolutePath());
		}
				
		if (path.isDirectory()) {
			++statsBuf[1];
			
			if (leafLevel > 0) {
				FileList names = listFiles(path.getPath());
				if (names != null) {
					int dirCount = 0;
					
					try {
						// One pass sends each non-directory straight to the recursion and nulls
						// its slot, while packing directory names to the front. Example: [a, B, c,
						// D] with B and D directories becomes [B, D, null, null], and truncate(2)
						// then leaves [B, D].
						for (int idx = 0, total = names.count(); idx < total; ++idx) {
							if (ctrl != null && ctrl.isStop()) {
								return;
							}
							
							String name = names.getName(idx);
							
							File child = new File(PathUtils2.appendSeparator(path.getPath()) + name);
							
							if (!child.isDirectory()) {
								// Files get a null outbuf, since only a directory at level 0 can
								// add to it.
								collectFiles2(child, leafLevel - 1, ctrl, statsBuf, null, callback);
								names.setName(idx, null);
							} else {
								if (idx != dirCount) {
									names.setName(dirCount, name);
									names.setName(idx, null);
								}
								++dirCount;
							}
						}
						
						// Directories are visited only after every file in this directory, and
						// each slot is nulled once it has been used.
						if (dirCount > 0) {
							names.truncate(dirCount);
							
							for (int idx = 0; idx < dirCount; ++idx) {
								if (ctrl != null && ctrl.isStop()) {
									break;
								}
								
								collectFiles2(new File(PathUtils2.appendSeparator(path.getPath())
										+ names.getName(idx)), leafLevel - 1, ctrl, statsBuf, outbuf, callback);
								names.setName(idx, null);
							}
						}
					} finally {
						// Runs even when a stop returns from inside the loops.
						names.release();
					}
				}
			} else {
				if (outbuf != null) {
					outbuf.add(path.getPath());
				}
			}
		} else if (path.isFile()) {
			++statsBuf[2];
			statsBuf[0] += path.length();
		}
		
	}
	
	/**
	 * Same walk as collectFiles2, but the callback also screens the listing through
	 * listFiles(path, callback), receives onFile with each regular file's path, length and
	 * lastModified, and through accept decides which files are counted. With a null callback no
	 * file is counted at all, while directories still are.
	 */
	@Deprecated
	public static void collectFiles(File path, int leafLevel, IProgressCtrl ctrl,
			long[] statsBuf, List<String> outbuf, ScanCallback callback) {
		if (path == null || !path.exists()) {
			return;
		}
		
		if (statsBuf.length < 3) {
			return;
		}
		
		if (leafLevel < 0) {
			return;
		}
		
		if (ctrl != null && ctrl.isStop()) {
			return;
		}
		
		if (callback != null) {
			callback.onPath(path.getAbsolutePath());
		}
		
		if (path.isDirectory()) {
			++statsBuf[1];
			
			if (leafLevel > 0) {
				FileList names = listFiles(path.getPath(), callback);
				if (names != null) {
					int dirCount = 0;
					
					try {
						for (int idx = 0, total = names.count(); idx < total; ++idx) {
							if (ctrl != null && ctrl.isStop()) {
								return;
							}
							
							String name = names.getName(idx);
							
							File child = new File(PathUtils2.appendSeparator(path.getPath()) + name);
							
							if (!child.isDirectory()) {
								collectFiles(child, leafLevel - 1, ctrl, statsBuf, null, callback);
								names.setName(idx, null);
							} else {
								if (idx != dirCount) {
									names.setName(dirCount, name);
									names.setName(idx, null);
								}
								++dirCount;
							}
						}
						
						if (dirCount > 0) {
							names.truncate(dirCount);
							
							for (int idx = 0; idx < dirCount; ++idx) {
								if (ctrl != null && ctrl.isStop()) {
									break;
								}
								
								collectFiles(new File(PathUtils2.appendSeparator(path.getPath())
										+ names.getName(idx)), leafLevel - 1, ctrl, statsBuf, outbuf, callback);
								names.setName(idx, null);
							}
						}
					} finally {
						names.release();
					}
				}
			} else {
				if (outbuf != null) {
					outbuf.add(path.getPath());
				}
			}
		} else if (path.isFile()) {
			String filePath = path.getPath();
			long length = path.length();
			long lastModified = path.lastModified();
			if (callback != null) {
				callback.onFile(filePath, length, lastModified);
			}
			
			// only files accepted by the callback are counted
			if (callback != null && callback.accept(filePath, lastModified)) {
				++statsBuf[2];
				statsBuf[0] += path.length();
			}
		}
	}
	
	/**
	 * Runs the collectFiles2-based walk with no callback.
	 */
	@Deprecated
	public static void measureFile(File path, long[] statsBuf, IProgressCtrl pauseCtrl) {
		measureFile2(path, statsBuf, pauseCtrl, null);
	}
	
	/**
	 * Measures a whole tree in rounds of depth two: the first round starts at path, and each
	 * directory left at the cutoff is pushed onto a PathQueue and later becomes the root of its
	 * own round. A stop reported by pauseCtrl ends the walk after the current round.
	 */
	@Deprecated
	public static void measureFile(File path, long[] statsBuf, IProgressCtrl pauseCtrl,
			ScanCallback callback) {
		ArrayList<String> roots = new ArrayList<String>();
		
		// collect files of depth 2
		collectFiles(path, 2, pauseCtrl, statsBuf, roots, callback);
		if (pauseCtrl != null && pauseCtrl.isStop()) {
			return;
		}
		
		PathQueue queue = new PathQueue();
		queue.push(roots);
		// roots is reused as every round's outbuf, so it is emptied and shrunk after each push.
		roots.clear();
		roots.trimToSize();
		
		while (!queue.isEmpty()) {
			String loopPath = queue.pop();
			if (TextUtils.isEmpty(loopPath)) {
				continue;
			}
			
			// Example: for root R with child directory C and grandchild directory G, the first
			// round counts R, C and G (3 directories) and queues G; G's own round counts G again,
			// and the decrement below brings the total back to 3.
			collectFiles(new File(loopPath), 2, pauseCtrl, statsBuf, roots, callback);
			
			// loopPath itself has already been counted as a directory
			// in the calling level
			--statsBuf[1];
			queue.push(roots);
			roots.clear();
			roots.trimToSize();
			
			if (pauseCtrl != null && pauseCtrl.isStop()) {
				return;
			}
		}
	}
	
	/**
	 * Same round-based walk as measureFile but built on collectFiles2, so every regular file is
	 * counted and the callback only sees paths through onPath.
	 */
	@Deprecated
	public static void measureFile2(File path, long[] statsBuf, IProgressCtrl pauseCtrl,
			ScanCallback callback) {
		ArrayList<String> roots = new ArrayList<String>();
		
		// collect files of depth 2
		collectFiles2(path, 2, pauseCtrl, statsBuf, roots, callback);
		if (pauseCtrl != null && pauseCtrl.isStop()) {
			return;
		}
		
		PathQueue queue = new PathQueue();
		queue.push(roots);
		roots.clear();
		roots.trimToSize();
		
		while (!queue.isEmpty()) {
			String loopPath = queue.pop();
			if (TextUtils.isEmpty(loopPath)) {
				continue;
			}
			
			collectFiles2(new File(loopPath), 2, pauseCtrl, statsBuf, roots, callback);
			
			// loopPath itself has already been counted as a directory
			// in the calling level
			--statsBuf[1];
			queue.push(roots);
			roots.clear();
			roots.trimToSize();
			
			if (pauseCtrl != null && pauseCtrl.isStop()) {
				return;
			}
		}
	}
	
	// statsBuf[0] 用于记录文件大小，该文件大小包含需要计算的目录的大小
	//             注意，本函数不会计算需要计算的目录本身的大小，只会累加它的
	//             子目录，子文件的大小
	// statsBuf[1] 用于统计已经访问过的目录数量，包含传入目录本身
	// statsBuf[2] 用于统计已经访问过的文件数量，不包含传入目录
	// ctrl 用于中断本函数继续运行
	public static void measurePath(String path, long[] statsBuf, IProgressCtrl ctrl) {
		// Goes to the private overload with calcMd5 true and no sub-path references.
		measurePath(path, statsBuf, ctrl, null, true, null);
	}
	
	public static void measurePathWithoutMd5(String path, long[] statsBuf, IProgressCtrl ctrl) {
		// Reaches the same private overload through the five-argument entry, so calcMd5 is false;
		// listener and references are null.
		measurePath(path, statsBuf, ctrl, null, null);
	}
	
	public static void measurePathBasic(String path, long[] statsBuf, IProgressCtrl ctrl) {
		// Uses the ScanCallback overload with no callback, which on the native route runs the
		// five-argument collectPaths.
		measurePath(path, statsBuf, ctrl, null);
	}
	
	public static void measurePath(String path, long[] statsBuf, IProgressCtrl ctrl,
			ScanCallback eventListener) {
		// Without the library this is measureFile2. With it, each round is one collectPaths(path,
		// 2, …) native walk whose leftover directories are stacked in a PathQueue; eventListener
		// never reaches the native code on this route and is used only by the fallback.
		if (!KcmutilSoLoader.doLoad()) {
			measureFile2(new File(path), statsBuf, ctrl, eventListener);
			return;
		}
		
		ArrayList<String> roots = new ArrayList<String>();
		
		collectPaths(path, 2, ctrl, statsBuf, roots);
		if (ctrl != null && ctrl.isStop()) {
			return;
		}
		
		PathQueue queue = new PathQueue();
		queue.push(roots);
		roots.clear();
		roots.trimToSize();
		
		while (!queue.isEmpty()) {
			String loopPath = queue.pop();
			if (TextUtils.isEmpty(loopPath)) {
				continue;
			}
			
			collectPaths(loopPath, 2, ctrl, statsBuf, roots);
			
			// loopPath itself has already been counted as a directory
			// in the calling level
			--statsBuf[1];
			queue.push(roots);
			roots.clear();
			roots.trimToSize();
			
			if (ctrl != null && ctrl.isStop()) {
				return;
			}
		}
	}
	
	public static void measurePath(String path, long[] statsBuf, IProgressCtrl ctrl,
			ScanEventListener eventListener, com.tordatia.util.ProgressListener progress,
			boolean calcMd5, int subPathRefOffset, long minFileSize, ProgressListener progressCallback) {
		// Round-based native walk like the others, passing the listener, both progress objects,
		// calcMd5, subPathRefOffset and minFileSize unchanged to every round; the fallback wraps
		// eventListener in ScanSizeListener and ignores the rest.
		if (!KcmutilSoLoader.doLoad()) {
			measureFile(new File(path), statsBuf, ctrl, new ScanSizeListener(eventListener));
			return;
		}
		
		ArrayList<String> roots = new ArrayList<String>();
		
		collectPaths(path, 2, ctrl, statsBuf, roots, eventListener,
				progress, calcMd5, subPathRefOffset, minFileSize, progressCallback);
		if (ctrl != null && ctrl.isStop()) {
			return;
		}
		
		PathQueue queue = new PathQueue();
		queue.push(roots);
		roots.clear();
		roots.trimToSize();
		
		while (!queue.isEmpty()) {
			String loopPath = queue.pop();
			if (TextUtils.isEmpty(loopPath)) {
				continue;
			}
			
			collectPaths(loopPath, 2, ctrl, statsBuf, roots, eventListener,
					progress, calcMd5, subPathRefOffset, minFileSize, progressCallback);
			
			// loopPath itself has already been counted as a directory
			// in the calling level
			--statsBuf[1];
			queue.push(roots);
			roots.clear();
			roots.trimToSize();
			
			if (ctrl != null && ctrl.isStop()) {
				return;
			}
		}
	}
	
	public static void measurePath(String path, long[] statsBuf, IProgressCtrl ctrl,
			ScanEventListener eventListener, List<String> subPathRefs) {
		// Public entry that always turns calcMd5 off.
		measurePath(path, statsBuf, ctrl, eventListener, false, subPathRefs);
	}
	
	private static void measurePath(String path, long[] statsBuf, IProgressCtrl ctrl,
			ScanEventListener eventListener,
			boolean calcMd5, List<String> subPathRefs) {
		// Shared by the entry points that take a sub-path list; the fallback wraps eventListener
		// in SizeForwardingListener and ignores calcMd5 and subPathRefs.
		if (!KcmutilSoLoader.doLoad()) {
			measureFile(new File(path), statsBuf, ctrl, new SizeForwardingListener(eventListener));
			return;
		}
		
		ArrayList<String> sub_dirs = new ArrayList<String>();
		collectPaths(path, 2, ctrl, statsBuf, sub_dirs, eventListener,
				calcMd5, subPathRefs);
		if (ctrl != null && ctrl.isStop()) {
			return;
		}
		
		PathQueue queue = new PathQueue();
		queue.push(sub_dirs);
		sub_dirs.clear();
		sub_dirs.trimToSize();
		
		while (!queue.isEmpty()) {
			String loop_path = queue.pop();
			if (TextUtils.isEmpty(loop_path)) {
				continue;
			}
			
			collectPaths(loop_path, 2, ctrl, statsBuf, sub_dirs, eventListener,
					calcMd5, subPathRefs);
			
			// loop_path itself has already been counted as a directory
			// in the calling level
			--statsBuf[1];
			queue.push(sub_dirs);
			sub_dirs.clear();
			sub_dirs.trimToSize();
			
			if (ctrl != null && ctrl.isStop()) {
				return;
			}
		}
	}
	
	public static void measurePath(String path, long[] statsBuf, IProgressCtrl pauseCtrl,
			ScanEventListener callback, boolean needTree,
			int subPathRefOffset, long minFileSize, ProgressListener progressCallback) {
		// needTree is passed in the calcMD5 position of collectPaths; the fallback wraps callback
		// in SizeThresholdListener and ignores the other options.
		if (!KcmutilSoLoader.doLoad()) {
			measureFile(new File(path), statsBuf, pauseCtrl, new SizeThresholdListener(callback));
			return;
		}
		
		ArrayList<String> sub_dirs = new ArrayList<String>();
		collectPaths(path, 2, pauseCtrl, statsBuf, sub_dirs, callback,
				needTree, subPathRefOffset, minFileSize, progressCallback);
		if (pauseCtrl != null && pauseCtrl.isStop()) {
			return;
		}
		
		PathQueue queue = new PathQueue();
		queue.push(sub_dirs);
		sub_dirs.clear();
		sub_dirs.trimToSize();
		
		while (!queue.isEmpty()) {
			String loop_path = queue.pop();
			if (TextUtils.isEmpty(loop_path)) {
				continue;
			}
			
			collectPaths(loop_path, 2, pauseCtrl, statsBuf, sub_dirs, callback,
					needTree, subPathRefOffset, minFileSize, progressCallback);
			
			// loop_path itself has already been counted as a directory
			// in the calling level
			--statsBuf[1];
			queue.push(sub_dirs);
			sub_dirs.clear();
			sub_dirs.trimToSize();
			
			if (pauseCtrl != null && pauseCtrl.isStop()) {
				return;
			}
		}
	}
	
	public static boolean hasEnoughEntries(String path, int count) {
		return hasEnoughEntries(path, count, null);
	}
	
	public static boolean hasEnoughEntries(String path, int count, INameFilter filter) {
		// True when path has at least count entries. The native check ignores filter; the fallback
		// lists with File.list, through DirectoryNameFilter when filter is set, and a failed
		// listing counts as not enough. Example: 3 entries with count 5 gives false, and count 0
		// on any listable directory gives true.
		boolean result = true;
		
		if (KcmutilSoLoader.doLoad()) {
			result = com.tordatia.util.FileScanner.b(path, count);
		} else if (filter == null){
			final String[] names = new File(path).list();
			if (names == null || names.length < count) {
				result = false;
			}
		} else {
			final String[] names = new File(path).list(new DirectoryNameFilter(filter));
			if (names == null || names.length < count) {
				result = false;
			}
		}
				
		return result;
	}
	
	public static boolean scanForMatches(String path, int limit, IProgressCtrl ctrl,
			List<String> subPathRefs, List<String> resultPaths) {
		// Native only: without the library, and for any Exception other than NullPointerException
		// or CMFailedException, the result is false; an UnsatisfiedLinkError is not caught here.
		boolean result = false;
		
		if (KcmutilSoLoader.doLoad()) {
			try {
				result = com.tordatia.util.FileScanner.a(path, limit, ctrl, subPathRefs, resultPaths);
			}catch(NullPointerException e){
				throw e;
			}catch (CMFailedException e) {
				throw e;
			} catch (Exception e) {
				result = false;
			}
		}
		
		return result;
	}
	
	public static boolean cleanPaths(List<String> paths, int pathCfgFlag,
			boolean recycleEnableCfgFlag, boolean hasDisableTable,
			int corresTabId, boolean forceSafeCleanCfgFlag,
			IProgressCtrl pauseCtrl, long[] statsBuf, long[] totalSizeBuf,
			List<String> invalidPathRet, List<String> retDisableCorreTab,
			ScanEventListener listener, com.tordatia.util.ProgressListener progressListener, boolean enableDeepClean) {
		// Hands everything to the native c routine with both listeners merged into one
		// ThresholdCountListener and the final flag false; its boolean is the result. Argument
		// errors and CMFailedException are rethrown, a link error becomes a RuntimeException, and
		// other Exceptions give false. The library is not checked first.
		try{
			return com.tordatia.util.FileScanner.c(paths, pathCfgFlag, recycleEnableCfgFlag,
					hasDisableTable, corresTabId, forceSafeCleanCfgFlag, pauseCtrl,
					statsBuf, totalSizeBuf, invalidPathRet, retDisableCorreTab,
					new ThresholdCountListener(progressListener, listener),
					enableDeepClean, false);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (NullPointerException e) {
			throw e;
		} catch (CMFailedException e) {
			throw e;
		} catch (UnsatisfiedLinkError e) {
			throwLinkError();
		} catch (Exception e) {
			
		}
		
		return false;
	}
	
	public static boolean cleanPaths(List<String> paths, int pathCfgFlag,
			boolean recycleEnableCfgFlag, boolean hasDisableTable,
			int corresTabId, boolean forceSafeCleanCfgFlag,
			IProgressCtrl pauseCtrl, long[] statsBuf, long[] totalSizeBuf,
			List<String> invalidPathRet, List<String> retDisableCorreTab,
			ScanEventListener listener, boolean enableDeepClean, boolean pu_md) {
		// Same native call with a ForwardingDepthListener and the caller's pu_md flag; unlike the
		// overload above, argument, null-pointer and CMFailedException errors are printed and
		// turned into false rather than rethrown.
		try{
			return com.tordatia.util.FileScanner.c(paths, pathCfgFlag, recycleEnableCfgFlag,
					hasDisableTable, corresTabId, forceSafeCleanCfgFlag, pauseCtrl,
					statsBuf, totalSizeBuf, invalidPathRet, retDisableCorreTab,
					new ForwardingDepthListener(listener),
					enableDeepClean, pu_md);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (CMFailedException e) {
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			throwLinkError();
		} catch (Exception e) {
			
		}
		
		return false;
		
	}
	
	public static boolean cleanPaths(List<String> paths, boolean forceSafeCleanCfgFlag,
			boolean recycleEnableCfgFlag, boolean hasDisableTable,
			int correspondenceId, long[] temp_slice, long[] totalSizeBuf,
			IProgressCtrl pauseCtrl, List<String> invalidPathRet, ScanEventListener listener,
			com.tordatia.util.ProgressListener progressCallback) {
		// Cleans in depth-two rounds like measurePath. Without the library nothing is deleted:
		// each path is only measured into temp_slice and false is returned. With it, the first
		// call takes all paths at once; sub_dirs sits in the invalidPathRet position of the
		// fourteen-argument overload and the caller's invalidPathRet in retDisableCorreTab, and
		// whatever the native code puts into sub_dirs is queued and later passed one path per
		// call. The constant 2 fills pathCfgFlag.
		boolean result = false;
		
		if (!KcmutilSoLoader.doLoad()) {
			for (String path : paths) {
				measureFile(new File(path), temp_slice, pauseCtrl);
			}
		} else {
			ArrayList<String> sub_dirs = new ArrayList<String>();
			result = cleanPaths(paths, 2, recycleEnableCfgFlag,
					hasDisableTable, correspondenceId, forceSafeCleanCfgFlag, pauseCtrl,
					temp_slice, totalSizeBuf, sub_dirs, invalidPathRet, listener, progressCallback, false);
			if (pauseCtrl != null && pauseCtrl.isStop()) {
				return result;
			}
			
			PathQueue queue = new PathQueue();
			queue.push(sub_dirs);
			sub_dirs.clear();
			sub_dirs.trimToSize();
			
			// delRet turns true once any call returns true and stays true; for rounds returning
			// false, true, false the result is true.
			boolean delRet = result;
			while (!queue.isEmpty()) {
				String loop_path = queue.pop();
				if (TextUtils.isEmpty(loop_path)) {
					continue;
				}
				
				List<String> list = new ArrayList<String>();
				list.add(loop_path);
				result = cleanPaths(list, 2, recycleEnableCfgFlag,
						hasDisableTable, correspondenceId, forceSafeCleanCfgFlag, pauseCtrl,
						temp_slice, totalSizeBuf, sub_dirs, invalidPathRet, listener, progressCallback, false);
				delRet = delRet || result;
				
				// loop_path itself has already been counted as a directory
				// in the calling level
				--temp_slice[1];
				queue.push(sub_dirs);
				sub_dirs.clear();
				sub_dirs.trimToSize();
				
				if (pauseCtrl != null && pauseCtrl.isStop()) {
					return delRet;
				}
			}
			
			result = delRet;
		}
		
		return result;
	}
	
	public static boolean cleanPaths(List<String> paths, boolean forceSafeCleanCfgFlag,
			boolean recycleEnableCfgFlag, boolean hasDisableTable,
			int correspondenceId, long[] temp_slice, long[] totalSizeBuf,
			IProgressCtrl pauseCtrl, List<String> invalidPathRet, ScanEventListener listener,
			boolean needDeleteEmptyMeida) {
		// Same rounds as the overload above, but through the fourteen-argument overload whose
		// pu_md receives needDeleteEmptyMeida, with enableDeepClean false; that overload turns
		// argument errors into false instead of throwing them.
		boolean result = false;
		
		if (!KcmutilSoLoader.doLoad()) {
			for (String path : paths) {
				measureFile(new File(path), temp_slice, pauseCtrl);
			}
		} else {
			ArrayList<String> sub_dirs = new ArrayList<String>();
			result = cleanPaths(paths, 2, recycleEnableCfgFlag,
					hasDisableTable, correspondenceId, forceSafeCleanCfgFlag, pauseCtrl,
					temp_slice, totalSizeBuf, sub_dirs, invalidPathRet, listener,
					false, needDeleteEmptyMeida);
			if (pauseCtrl != null && pauseCtrl.isStop()) {
				return result;
			}
			
			PathQueue queue = new PathQueue();
			queue.push(sub_dirs);
			sub_dirs.clear();
			sub_dirs.trimToSize();
			
			boolean delRet = result;
			while (!queue.isEmpty()) {
				String loop_path = queue.pop();
				if (TextUtils.isEmpty(loop_path)) {
					continue;
				}
				
				List<String> list = new ArrayList<String>();
				list.add(loop_path);
				result = cleanPaths(list, 2, recycleEnableCfgFlag,
						hasDisableTable, correspondenceId, forceSafeCleanCfgFlag, pauseCtrl,
						temp_slice, totalSizeBuf, sub_dirs, invalidPathRet, listener,
						false, needDeleteEmptyMeida);
				// Equivalent to delRet = delRet || result: once true it stays true.
				if (!delRet) {
					delRet = result;
				}
				// loop_path itself has already been counted as a directory
				// in the calling level
				--temp_slice[1];
				queue.push(sub_dirs);
				sub_dirs.clear();
				sub_dirs.trimToSize();
				
				if (pauseCtrl != null && pauseCtrl.isStop()) {
					return delRet;
				}
			}
			
			result = delRet;
		}
		
		return result;
	}
	
	public static boolean cleanNativePaths(int[] _paths, List<String> _style, int accept_file_flag,
			int accept_dir_flag, List<String> path_info, List<String> pkg_info,
			List<String> _ref_os_paths, List<String> _recycle_cfg,
			ScanEventListener listener, boolean safe_clean, String recycle,
			CloudConfig cleanCallback, List<String> almost_empty_paths, boolean enable_multithread) {
		// Returns false when the library is not loaded or when an Exception other than an argument
		// or null-pointer error is printed, and true once the native c call returns normally. An
		// accept_dir_flag of 65535 is sent as 0 and any other value as is. The listener wrapper is
		// null when listener is null, but cleanCallback is always wrapped, even when null.
		int file_flag = accept_file_flag;
		int dir_flag = (accept_dir_flag == 65535)? 0 : accept_dir_flag;
		boolean ret = false;
		
		try {
			if (!KcmutilSoLoader.doLoad()) {
				return ret;
			}
			
			com.tordatia.util.FileScanner.c(_paths, _style, file_flag, dir_flag, path_info, pkg_info, _ref_os_paths,
					_recycle_cfg, (listener == null)? null : new ForwardingEventListener(listener),
							safe_clean, recycle, new CleanerConfigAdapter(cleanCallback),
							almost_empty_paths, enable_multithread, false);
			ret = true;
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (NullPointerException e1) {
			throw e1;
		} catch (UnsatisfiedLinkError e) {
			throwLinkError();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static void collectNativePaths(int[] _preinspection, List<String> _os_paths) {
		// Calls the native b routine without checking that the library is loaded; a link error
		// becomes a RuntimeException, argument errors are rethrown, and other Exceptions are only
		// printed.
		try {
			com.tordatia.util.FileScanner.b(_preinspection, _os_paths);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (NullPointerException e) {
			throw e;
		} catch (UnsatisfiedLinkError e) {
			throwLinkError();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setEnabled(boolean is_enable) {
		// Like setCacheSize: no effect without the library, link errors ignored, other exceptions
		// printed.
		if (KcmutilSoLoader.doLoad()) {
			try {
				com.tordatia.util.FileScanner.d(is_enable);
			} catch (UnsatisfiedLinkError e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns a new array holding the first length names via Arrays.copyOf; the input array is
	 * left unchanged.
	 */
	@SuppressLint("NewApi")
	private static String[] truncateArray(String[] names, int length) {
		assert names.length > length;
		return Arrays.copyOf(names, length);
	}
	
	/**
	 * IProgressCtrl with a scan-time budget: after start(), every (checkInterval + 1)-th isStop
	 * call compares elapsed uptime, less the time credited by a ScanTimeTracker registered with
	 * scanner, against timeoutMs, and once over budget it stays stopped. Otherwise it defers to
	 * scanner.checkStop(), or answers false without a scanner. Call order is start, then isStop
	 * during the scan, then stop to unregister; reset clears the counters and flag but does not
	 * touch the observer.
	 */
	public static class ScanProgressCtrl implements IProgressCtrl {
		private boolean stopped = false;
		private long startTime = 0;
		/**
		 * -1 while no tracker is registered with scanner.
		 */
		private int observerId = -1;
		
		private ScanTimeTracker tracker = null;
		
		private int checkCounter = 0;
		private final int checkInterval;
		
		private ScanControl scanner;
		public final long timeoutMs;
		
		public ScanProgressCtrl(final ScanControl scanner, final long timeoutMs, final int interval) {
			this.scanner = scanner;
			this.timeoutMs = timeoutMs;
			this.checkInterval = interval;
		}
		
		public void reset() {
			checkCounter = 0;
			startTime = 0;
			stopped = false;
		}
		
		public long start() {
			// Each call registers a new ScanTimeTracker and overwrites observerId, so a second
			// start without stop leaves the earlier observer registered with scanner.
			if (scanner != null) {
				tracker = new ScanTimeTracker();
				observerId = scanner.addObserver(tracker);
			}
			startTime = SystemClock.uptimeMillis();
			return startTime;
		}
		
		/**
		 * 
		 * @return whether the timeout has been reached
		 */
		public boolean stop() {
			// stopped is set only when isStop finds the time budget exceeded; a stop reported
			// through scanner.checkStop does not set it.
			if (scanner != null) {
				int observerId = this.observerId;
				this.observerId = -1;
				scanner.removeObserver(observerId);
			}
			return stopped;
		}
		
		@Override
		public boolean isStop() {
			if (stopped) {
				return true;
			}
			
			// startTime stays 0 until start() runs, so the budget is not checked before then.
			if (startTime > 0) {
				++checkCounter;
				if (checkCounter > checkInterval) {
					checkCounter = 0;
					
					final long activeTime = (tracker != null)? tracker.getActiveTime() : 0;
					// Example: with interval 100, timeoutMs 5000 and start at uptime 1000, the
					// 101st call at uptime 7000 with 1500 ms credited gives 7000 - 1000 - 1500 =
					// 4500, under budget, so the call goes on to scanner.checkStop().
					final long scanTime = SystemClock.uptimeMillis() - startTime - activeTime;
					
					if (scanTime > timeoutMs) {
						stopped = true;
						return true;
					}
				}
			}
			
			if (scanner != null) {
				return scanner.checkStop();
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Totals time that ScanProgressCtrl subtracts from the budget: onProgress adds a positive
	 * value directly and, for zero or a negative value, marks the current uptime, and onScanPause
	 * then adds the time since that mark. Example: onProgress(0) at uptime 2000 followed by
	 * onScanPause at 2600 adds 600.
	 */
	private static class ScanTimeTracker implements ScanObserver {
		private long activeTime = 0;
		private long pauseStart = 0;

		@Override
		public void onScanStart() {
		}

		@Override
		public void onProgress(long progress) {
			if (progress > 0) {
				activeTime += progress;
			} else {
				pauseStart = SystemClock.uptimeMillis();
			}
		}

		@Override
		public void onScanEnd() {
		}

		@Override
		public void onScanPause() {
			if (pauseStart > 0) {
				activeTime += SystemClock.uptimeMillis() - pauseStart;
				pauseStart = 0;
			}
		}

		@Override
		public void onScanError() {
		}
		
		public long getActiveTime() {
			return activeTime;
		}
	}
	
	/**
	 * FileList over a String array it keeps by reference; release drops the array, after which
	 * every other method throws NullPointerException, and truncate swaps in a shorter copy only
	 * when the array is longer than length.
	 */
	static class ArrayFileList implements FileList {
		
		protected String[] names;

		public ArrayFileList(String[] _names) {
			if(_names == null)
				throw new NullPointerException();
			names = _names;
		}
		
		@Override
		public String getName(int i)
		{
			if(names == null)
				throw new NullPointerException();
			return names[i];
		}

		@Override
		public void setName(int i, String name) {
			if(names == null)
				throw new NullPointerException();
			names[i] = name;
		}

		@Override
		public void truncate(int length) {
			if(names == null)
				throw new NullPointerException();
			if (names.length > length) {
				names = truncateArray(names, length);
			}
		}

		@Override
		public void release() {
			names = null;
		}

		@Override
		public int count()
		{
			if(names == null)
				throw new NullPointerException();
			return names.length;
		}

		@Override
		public Iterator<String> iterator()
		{
			if(names == null)
				throw new NullPointerException();
			return new StringArrayIterator(this, names);
		}
	}
	
	/**
	 * FileList that forwards each operation to a NativeList; release clears the field before
	 * passing the old reference to its b(), so a second release does nothing and later calls throw
	 * NullPointerException.
	 */
	static class NativeFileList implements FileList
	{
		protected NativeList nativeList;

		public NativeFileList(NativeList _nativeList)
		{
			if (_nativeList == null)
				throw new NullPointerException();
			nativeList = _nativeList;
		}

		@Override
		public String getName(int i)
		{
			if(nativeList == null) {
				throw new NullPointerException();
			}
			return nativeList.a(i);
		}

		@Override
		public void setName(int i, String name) {
			if(nativeList == null) {
				throw new NullPointerException();
			}
			nativeList.a(i, name);
		}

		@Override
		public void truncate(int length) {
			if(nativeList == null) {
				throw new NullPointerException();
			}
			nativeList.b(length);
		}

		@Override
		public void release() {
			NativeList ref = nativeList;
			nativeList = null;
			
			if (ref != null) {
				ref.b();
			}
		}

		@Override
		public int count() {
			if(nativeList == null) {
				throw new NullPointerException();
			}
			return nativeList.a();
		}

		@Override
		public Iterator<String> iterator() {
			if(nativeList == null) {
				throw new NullPointerException();
			}
			return new ElementIterator(this, nativeList);
		}
	}

	/**
	 * Linear equals search that expects no null in names; splitEntries calls it once per name, so
	 * deriving one split list costs names times other-list comparisons.
	 */
	private static boolean containsName(String[] names, String key) {
		assert names != null && key != null;
		
		boolean result = false;
		
		for ( String name : names) {
			if (name.equals(key)) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Callback for the deprecated Java walkers: onPath sees every visited path, and collectFiles
	 * passes each file's lastModified as the third onFile argument and calls accept to decide
	 * which files count.
	 */
	@Deprecated
	public static interface ScanCallback {
		void onPath(String path);
		void onFile(String path, long size, long md5sum_head);
		boolean accept(String parent, long modifiled_time);
	}
	
	/**
	 * 不支持对切分后文件列表的二次切分
	 */
	private static class PartitionedFileList extends ArrayFileList implements SplitFileList {
		/** NOT a FileList member */
		private String rootPath = null;
		
		/**
		 * Split lists are built on demand by splitEntries; getFiles and getDirs hand each one over
		 * and null the field, so the caller then owns and must release it.
		 */
		private ArrayFileList fileList = null;
		private ArrayFileList dirList = null;
		
		/**
		 * 
		 * @param rootPath used to separate entries in names, can't be empty 
		 * @param names 拥有所有权
		 * @throws NullPointerException if {@code names == null}
		 * @throws IllegalArgumentException if {@code rootPath} is empty
		 */
		public PartitionedFileList(String rootPath, String[] names) {
			super(names);
			this.rootPath = rootPath;
			// super(names) runs first, so a null names throws NullPointerException before rootPath
			// is checked.
			if (TextUtils.isEmpty(this.rootPath)) {
				throw new IllegalArgumentException();
			}
		}
		
		/**
		 * Builds whichever split list is missing. With neither held it classifies each name by
		 * File.isDirectory under rootPath; with one held it derives the other as names minus that
		 * list. Example: names [a, B, c] with B a directory and fileList [a, c] still held gives
		 * dirList [B]. After release names is null and nothing is built, so both getters return
		 * null.
		 */
		private void splitEntries() {
			if (dirList == null) {
				if (fileList == null) {
					if (names != null) {
						List<String> files = new ArrayList<String>();
						List<String> dirs = new ArrayList<String>();
						for ( String name : names) {
							File f = new File(rootPath, name);
							if (f.isDirectory()) {
								dirs.add(name);
							} else {
								files.add(name);
							}
						}
						
						fileList = new ArrayFileList(files.toArray(new String[files.size()]));
						dirList = new ArrayFileList(dirs.toArray(new String[dirs.size()]));
					}
				} else {
					if (names != null) {
						if (fileList.names == null || fileList.names.length == 0) {
							// An empty fileList means every name is a directory, so all of names
							// is copied.
							dirList = new ArrayFileList(truncateArray(names, names.length));
						} else {
							List<String> dirs = new ArrayList<String>();
							for ( String name : names) {
								if (!containsName(fileList.names, name)) {
									dirs.add(name);
								}
							}
							
							dirList = new ArrayFileList(dirs.toArray(new String[dirs.size()]));
						}
					}
				}
			} else {
				if (fileList == null) {
					if (names != null) {
						if (dirList.names == null || dirList.names.length == 0) {
							fileList = new ArrayFileList(truncateArray(names, names.length));
						} else {
							List<String> files = new ArrayList<String>();
							for ( String name : names) {
								if (!containsName(dirList.names, name)) {
									files.add(name);
								}
							}
							
							fileList = new ArrayFileList(files.toArray(new String[files.size()]));
						}
					}
				}
			}
		}

		@Override
		public FileList getFiles() {
			// Each call passes on the held list if there is one and otherwise splits first; two
			// calls therefore yield two separate lists, each for the caller to release.
			FileList result = null;
			if (fileList != null) {
				result = fileList;
				fileList = null;
			} else {
				splitEntries();
				if (fileList != null) {
					result = fileList;
					fileList = null;
				}
			}
			
			return result;
		}

		@Override
		public FileList getDirs() {
			FileList result = null;
			if (dirList != null) {
				result = dirList;
				dirList = null;
			} else {
				splitEntries();
				if (dirList != null) {
					result = dirList;
					dirList = null;
				}
			}
			
			return result;
		}
	
		@Override
		public void release() {
			// Releases only the split lists still held; lists already returned by the getters
			// belong to the caller.
			if (dirList != null) {
				dirList.release();
				dirList = null;
			}
			
			if (fileList != null) {
				fileList.release();
				fileList = null;
			}
			
			super.release();
		}
	}
	
}
