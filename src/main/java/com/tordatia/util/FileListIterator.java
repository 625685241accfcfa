/*
 * Walks a FileList by its combined index, files first and then directories; removal is not
 * supported.
 */
package com.tordatia.util;

import java.util.Iterator;

class FileListIterator implements Iterator {

    final FileListCache.FileList fileList;

    /**
     * Next combined index to return; it starts at 0 and only moves forward.
     */
    private int location;

    FileListIterator(FileListCache.FileList _fl) {
        this.fileList = _fl;
        location = 0;
    }

    public String nextEntry() {
        return fileList.getName(location++);
    }

    @Override
    public boolean hasNext() {
        // count() is read again on every call, so truncation between calls is honored.
        return location < fileList.count();
    }

    @Override
    public Object next() {
        return nextEntry();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();

    }

}
