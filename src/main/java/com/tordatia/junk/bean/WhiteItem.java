/*
 * Plain holder for one whitelist entry: a package name, a path, a description and two integers,
 * flag and type, each set and read through getters and setters with no checks or derived values.
 */
package com.tordatia.junk.bean;

public class WhiteItem {

	private String packageName;

	private int flag;

	private int type;

	private String description;

	private String path;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFlag() {
		return flag;
	}

	public String getDescription() {
		return description;
	}

}
