/*
 * Walks a FileListBuffer by index through get(), so fileEntries come first and otherEntries after;
 * remove() is not supported.
 */
package com.alterel.util;

import com.alterel.util.FileListCache.FileListBuffer;

import java.util.Iterator;

class FileListIterator implements Iterator {
	final FileListBuffer listBuffer;

	FileListIterator(FileListBuffer listBuffer) {
		this.listBuffer = listBuffer;
		this.nIterator = 0;
	}

	public String nextString() {
		return listBuffer.get(nIterator++);
	}

	@Override
	public boolean hasNext() {
		// size() is read on each call, so a truncate during iteration shortens the walk.
		return nIterator < listBuffer.size();
	}

	@Override
	public Object next() {
		return nextString();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	private int nIterator;
}
