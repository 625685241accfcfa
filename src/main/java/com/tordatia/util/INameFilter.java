package com.tordatia.util;

public interface INameFilter {

    /**
     * Return false to drop the entry. isDirectory tells directories apart from files.
     */
    boolean accept(String folderPath, String fileName, boolean isDirectory);

    void onNameScanned(String folderPath, long totalSize, long totalFileCount);

    boolean isCancelled();

}
