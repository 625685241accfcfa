/*
 * Finds empty directories on external storage. scanDirectory walks the tree from the storage root
 * into DirNode objects. A node is marked hasJunk when it holds a file, cannot be listed, is too
 * deep or has a marked child. Unmarked children of a marked node have no files anywhere below them
 * and are reported, unless the whitelist covers their path relative to the root. getJunkPaths runs
 * the walk on the calling thread the first time only and returns the same list after that.
 */
package com.miui.securitycleaner.scan;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扫描sdcard下的文件夹，不含任何文件的文件夹视为垃圾文件夹（白名单内的除外）
 */
public class JunkFileScanner {

    private static final String externalRoot;
    /**
     * Paths relative to the storage root, compared case-insensitively by isInWhitelist.
     */
    private static List<String> whitelist = new ArrayList();
    static {
        externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

        whitelist.add("/100tv");
        whitelist.add("/ABBYY");
        whitelist.add("/Android");
        whitelist.add("/Android/data");
        whitelist.add("/Android/data/" + "com.android.camera");
        whitelist.add("/BaiDuNetdisk");
        whitelist.add("/DCIM");
        whitelist.add("/DCIM/100ANDRO");
        whitelist.add("/DCIM/100_CFV5");
        whitelist.add("/DCIM/Camera");
        whitelist.add("/DCIM/Screenshots");
        whitelist.add("/Download");
        whitelist.add("/HJApp");
        whitelist.add("/LEWA");
        whitelist.add("/MIUI");
        whitelist.add("/MIUI/Gallery");
        whitelist.add("/MIUI/Transfer");
        whitelist.add("/MIUI/backup");
        whitelist.add("/MIUI/browser");
        whitelist.add("/MIUI/contactphoto");
        whitelist.add("/MIUI/music");
        whitelist.add("/MIUI/notes");
        whitelist.add("/MIUI/ringtone");
        whitelist.add("/MIUI/sound_recorder");
        whitelist.add("/MIUI/theme");
        whitelist.add("/MIUI/wallpaper");
        whitelist.add("/MIUI/weather");
        whitelist.add("/Music");
        whitelist.add("/NaviOne");
        whitelist.add("/Ringtones");
        whitelist.add("/SF_IV_DATA");
        whitelist.add("/Starbucks");
        whitelist.add("/ThunderDownload");
        whitelist.add("/TouchChina");
        whitelist.add("/Youban");
        whitelist.add("/ZeptoLab");
        whitelist.add("/adobe");
        whitelist.add("/alibaba");
        whitelist.add("/backups");
        whitelist.add("/baidu");
        whitelist.add("/baiduyouliao");
        whitelist.add("/bluetooth");
        whitelist.add("/chinamobile-SH");
        whitelist.add("/chouti");
        whitelist.add("/diandian");
        whitelist.add("/djbox");
        whitelist.add("/downloaded_rom");
        whitelist.add("/dxy");
        whitelist.add("/hotelmanager");
        whitelist.add("/jsmcc");
        whitelist.add("/mapbar");
        whitelist.add("/media");
        whitelist.add("/mi_dirve");
        whitelist.add("/mi_drive");
        whitelist.add("/movies");
        whitelist.add("/netease");
        whitelist.add("/podinns");
        whitelist.add("/rm");
        whitelist.add("/sina");
        whitelist.add("/suning.ebuy");
        whitelist.add("/tencent");
        whitelist.add("/tiexue");
        whitelist.add("/tongbanjie");
        whitelist.add("/wengweng");
        whitelist.add("/womai");
        whitelist.add("/xueba");
        whitelist.add("/yixin");
    }

    private DirNode rootNode; // externalRoot
    private List<String> junkPaths;
    /**
     * Counts every empty child found, whether or not the whitelist keeps it out of junkPaths.
     */
    private int checkedCount = 0;
    private boolean scanned;

    public JunkFileScanner(Context context) {
        rootNode = new DirNode(new File(externalRoot));
        // The root is its own parent. It is never a candidate itself, since only children are
        // reported.
        rootNode.parent = rootNode;
        junkPaths = new ArrayList();
    }

    /**
     * Counts occurrences of File.separator: "/a/b/c/d" gives 4 and "/a/b/c/d/e" gives 5.
     */
    private int countSeparators(String path) {
        int count = 0;
        int position = path.indexOf(File.separator, 0);
        while (position != -1 && position < path.length()) {
            count++;
            position = path.indexOf(File.separator, position + 1);
        }
        return count;
    }

    private void scanDirectory(DirNode dirNode) {
        if (dirNode == null || dirNode.file == null) {
            dirNode.hasJunk = true;
            return;
        }

        File[] files = dirNode.file.listFiles();
        // listFiles returns null when the path is not a listable directory; marking the node
        // hasJunk keeps it from being reported as empty.
        if (files == null) {
            dirNode.hasJunk = true;
            return;
        }

        String path = dirNode.file.getAbsolutePath();
        // A directory whose absolute path has more than four separators is not descended into and
        // counts as non-empty, which also bounds the recursion.
        if (path == null || countSeparators(path) > 4) {
            dirNode.hasJunk = true;
            return;
        }

        for (File file : files) {
            DirNode node = new DirNode(file);
            node.parent = dirNode;

            if (file.isFile()) {
                // a file makes this directory non-empty
                dirNode.hasJunk = true;
            } else if (file.isDirectory()) {
                // it's not a file, will be scan later.
                dirNode.children.add(node);
            } else {
                // it not a file, not a directory, either
                dirNode.hasJunk = true;
            }
        }

        // Children are scanned before the loop below reads their flags, so a file several levels
        // down marks every ancestor.
        for (DirNode tempNode : dirNode.children) {
            scanDirectory(tempNode);
        }

        for (DirNode tempNode : dirNode.children) {
            if (tempNode.hasJunk) {
                dirNode.hasJunk = true;
            }
        }

        // add dir to junk paths
        if (dirNode.hasJunk) {
            for (DirNode node : dirNode.children) {
                if (!node.hasJunk) {
                    checkedCount++;
                    String targetPath = node.file.getAbsolutePath();
                    // Strips the root prefix, turning root + "/DCIM/Camera" into "/DCIM/Camera"
                    // for the whitelist check.
                    String relative = targetPath.substring(externalRoot.length());
                    if (!isInWhitelist(whitelist, relative)) {
                        junkPaths.add(targetPath);
                    }
                }
            }
        }
    }

    private boolean isInWhitelist(List<String> whitelist, String path) {
        String realPath = path.toLowerCase();

        for (String value : whitelist) {
            if (value.toLowerCase().equals(realPath)) {
                return true;
            }
        }

        // With a trailing slash added, a path that is a prefix of an entry also matches, so an
        // ancestor of a listed path is kept even if it is not listed itself. A descendant of an
        // entry, such as "/DCIM/Foo", matches neither pass.
        if (!path.endsWith("/")) {
            realPath += "/";
        }

        for (String value : whitelist) {
            if (value.toLowerCase().startsWith(realPath)) {
                return true;
            }
        }

        return false;
    }

    public List<String> getJunkPaths(Context context) {
        // The walk runs once; later calls return the same list without rescanning, even if storage
        // has changed.
        if (!scanned) {
            scanDirectory(rootNode);
            scanned = true;
        }
        return junkPaths;
    }
}
