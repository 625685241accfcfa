package com.tordatia.cleancloud;

/**
 * The residual cloud query's file check, as the junk scan's file filter takes it: a checker that
 * decides on one file name, and the callback it decides with.
 */
public interface IKResidualCloudQuery {

    interface IFileChecker {
        /** Whether the file of this name passes the filter. */
        boolean checkFile(String fileName, IFileCheckCallback callback);
    }

    interface IFileCheckCallback {
    }
}
