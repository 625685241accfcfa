/*
 * Plain mutable holders for one path, or for a package name paired with a path name.
 */
package com.alterel.cleancloud.core.residual;

public class ResidualHolder {
    public static class PathHolder {
        public String path;
    }

    public static class PathPairHolder {
        public String packageName;
        public String pathName;
    }
}
