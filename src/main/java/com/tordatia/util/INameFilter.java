package com.tordatia.util;

public interface INameFilter {

    /**
     * Return false to drop the entry. isFile tells files apart from directories.
     */
    boolean accept(String folderPath, String fileName, boolean isFile);

    void onNameScanned(String folderPath, long totalSize, long totalFileCount);

    boolean isCancelled();

}
