package com.miui.securitycleaner.scan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DirNode {
    // the file which this node represents
    public File file;
    /**
     * Set when this directory or a descendant holds content; unset nodes are empty candidates.
     */
    public boolean hasJunk;
    // the sub-node of this node
    public List<DirNode> children;
    public DirNode parent;

    public DirNode(File file) {
        this.file = file;
        this.hasJunk = false;
        this.children = new ArrayList<DirNode>();
        parent = null;
    }
}
