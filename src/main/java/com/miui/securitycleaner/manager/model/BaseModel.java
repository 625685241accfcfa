/*
 * Base node of the scan result tree. Each instance holds descriptive data, a size, a checked flag
 * and a list of file paths, and takes a distinct id from a shared counter. clean deletes every
 * listed path recursively and records each deleted path; GroupModel overrides clean to fan out to
 * its children. detachFromParent removes the model from its GroupModel parent and can climb
 * upward, removing ancestors that become empty. Changes to fileList and clean are synchronized on
 * the instance, and both list getters return copies.
 */
package com.miui.securitycleaner.manager.model;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseModel {
    /**
     * AtomicInteger gives distinct ids even when models are constructed concurrently; the first id
     * is 0.
     */
    private static AtomicInteger idCounter = new AtomicInteger();
    private boolean checked;
    protected List<String> deletedFileList;
    private String desc;
    private String path;
    private int modelId;
    private String name;
    private String packageName;
    protected long size;
    private GroupModel parent;
    private String appName;
    private boolean adviseDel;
    private long lastModify;
    private String cleanTips;
    private boolean supportWhiteList;
    /**
     * Paths deleted by clean; null entries are skipped there rather than rejected when added.
     */
    protected List<String> fileList = new ArrayList<>();
    private int scanType;

    public BaseModel() {
        this.supportWhiteList = false;
        this.deletedFileList = new ArrayList<>();
        this.modelId = idCounter.getAndIncrement();
    }

    public void setSize(long j) {
        this.size = j;
    }

    /**
     * GroupModel's own clean does not call super, so this guard fires only if a group subclass
     * calls super.clean.
     */
    public synchronized void clean(Context context) {
        if (this instanceof GroupModel) {
            throw new IllegalStateException("do not call this method from " + getClass());
        }
        for (String file : this.fileList) {
            if (file != null) {
                deleteRecursive(new File(file));
            }
        }
    }

    /**
     * Depth-first: a directory's contents are deleted before the directory itself, because
     * File.delete cannot remove a non-empty directory. Each path is recorded in deletedFileList
     * before delete is attempted, whatever delete returns.
     */
    private void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null when the directory cannot be read; deletion of the directory
            // itself is still attempted.
            if (listFiles != null) {
                for (File deleteRecursive : listFiles) {
                    deleteRecursive(deleteRecursive);
                }
            }
        }
        this.deletedFileList.add(file.getAbsolutePath());
        file.delete();
    }

    public void setParent(GroupModel groupModel) {
        this.parent = groupModel;
    }

    public synchronized void addFileList(Collection<String> collection) {
        this.fileList.addAll(collection);
    }

    public void setChecked(boolean z) {
        this.checked = z;
    }

    public synchronized void addFiles(String... strArr) {
        for (String add : strArr) {
            this.fileList.add(add);
        }
    }

    public void setPath(String str) {
        this.path = str;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public String getMimeType() {
        return "*/*";
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setSupportWhiteList(boolean z) {
        this.supportWhiteList = z;
    }

    public void setScanType(int i) {
        this.scanType = i;
    }

    public void setPackageName(String str) {
        this.packageName = str;
    }

    public void setAdviseDel(boolean z) {
        this.adviseDel = z;
    }

    public void setDesc(String str) {
        this.desc = str;
    }

    /**
     * Example: a leaf in group A, and A in group B. detachFromParent(true) removes the leaf from
     * A; if A is now empty, A detaches from B, and so on upward. removeChild is called in its
     * one-argument form, so this recursion alone drives the climb.
     */
    public void detachFromParent(boolean z) {
        GroupModel parent2 = getParent();
        if (parent2 != null) {
            parent2.removeChild(this);
            if (z && parent2.isEmpty()) {
                parent2.detachFromParent(z);
            }
        }
    }

    public void setAppName(String str) {
        this.appName = str;
    }

    public long getSize() {
        return this.size;
    }

    public int getModelId() {
        return this.modelId;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Returns a snapshot; changing it does not change the model, so use addFiles or addFileList.
     */
    public List<String> getFileList() {
        return new ArrayList<>(this.fileList);
    }

    public List<String> getDeletedFileList() {
        return new ArrayList<>(this.deletedFileList);
    }

    public int getScanType() {
        return this.scanType;
    }

    public String getName() {
        return this.name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean isAdviseDel() {
        return this.adviseDel;
    }

    public String getDesc() {
        return this.desc;
    }

    public GroupModel getParent() {
        return this.parent;
    }

    public String getAppName() {
        return this.appName;
    }

    public void detach() {
        detachFromParent(true);
    }

    @Override
    public String toString() {
        // Printing parent recurses up the ancestor chain but never into children, so the output
        // ends at the root.
        return "BaseAppUselessModel{id=" + this.modelId + ", path='" + this.path + '\'' + ", isChecked=" + this.checked + ", size=" + this.size + ", scanType=" + this.scanType + ", name='" + this.name + '\'' + ", packageName='" + this.packageName + '\'' + ", isAdviseDel=" + this.adviseDel + ", desc='" + this.desc + '\'' + ", parent=" + this.parent + ", lastModify=" + this.lastModify + ", cleanTips='" + this.cleanTips + '\'' + ", isSupportWhiteList=" + this.supportWhiteList + ", appName='" + this.appName + '\'' + ", fileList=" + this.fileList + ", deletedFileList=" + this.deletedFileList + '}';
    }
}
