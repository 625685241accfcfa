/*
 * Detached snapshot of another model's descriptive fields, size, checked flag and file list, plus
 * a free-form label. It takes a fresh id and has no parent, so the copy sits outside the source
 * tree. The file list is copied through getFileList, and a null source leaves every field at its
 * default.
 */
package com.miui.securitycleaner.manager.model;

public class ModelCopy extends BaseModel {
    private String label;

    public ModelCopy() {
    }

    public ModelCopy(BaseModel baseModel) {
        if (baseModel != null) {
            setScanType(baseModel.getScanType());
            setPath(baseModel.getPath());
            addFileList(baseModel.getFileList());
            setDesc(baseModel.getDesc());
            setPackageName(baseModel.getPackageName());
            setName(baseModel.getName());
            setSize(baseModel.getSize());
            setAdviseDel(baseModel.isAdviseDel());
            setChecked(baseModel.isChecked());
            setAppName(baseModel.getAppName());
        }
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String str) {
        this.label = str;
    }
}
