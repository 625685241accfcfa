/*
 * Holds one installed application's data (name, package name, install and data paths, id, size,
 * count, storage) with plain getters and setters. Ordering compares names with a collator for
 * Locale.CHINA, so sorting a list of models follows that locale's collation rules rather than raw
 * character codes.
 */
package com.alterel.model;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

public class AppModel implements Serializable, Comparable {
	/**
	 * 类描述：应用基本数据模型。
	 */
	private static final long serialVersionUID = -6665713355081465148L;

	public int compareTo(AppModel model) {
		// A collator is fetched on every comparison, and only the name field is compared, so two
		// apps with equal names order as equal whatever their packages.
		return Collator.getInstance(Locale.CHINA).compare(name, model.name);
	}

	@Override
	public int compareTo(Object o)
	{
		// The cast sends Comparable's raw compareTo to the typed overload; an argument that is not
		// an AppModel throws ClassCastException.
		return compareTo((AppModel) o);
	}

	private String appId;
	private String name; // 应用名称
	private String packageName; // 应用的包名
	private String publicSourceDir;// 安装包所在路径
	private String dataDir; // 数据所在路径
	private int id;
	private long size;// 占用空间大小
	private long count;
	private int storage;

	public AppModel()
	{
		// Starting at -1 instead of 0 lets a caller tell a model whose count was never set apart
		// from one whose count was set to zero.
		count = -1;
	}

	public String getAppId() {
		return appId;
	}

	public long getCount() {
		return count;
	}

	public String getDataDir() {
		return dataDir;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPublicSourceDir() {
		return publicSourceDir;
	}

	public long getSize() {
		return size;
	}

	public int getStorage() {
		return storage;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPublicSourceDir(String publicSourceDir) {
		this.publicSourceDir = publicSourceDir;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setStorage(int storage) {
		this.storage = storage;
	}

}
