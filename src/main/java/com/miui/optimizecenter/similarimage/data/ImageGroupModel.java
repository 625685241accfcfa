/*
 * An image model that holds an ordered list of child images and reports their summed size as its
 * own. Children are added one at a time, as a list, or taken from another group. The copy
 * constructor shares the other group's child objects rather than copying them.
 */
package com.miui.optimizecenter.similarimage.data;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupModel extends ImageModel {

	protected List<ImageModel> mChildren = new ArrayList<ImageModel>();

	public ImageGroupModel() {
	}

	/**
	 * Copy constructor
	 * 
	 * @param that
	 */
	public ImageGroupModel(ImageGroupModel that) {
		this.addChildren(that);
	}

	public void addChild(ImageModel item) {
		mChildren.add(item);
	}

	public void addChild(List<ImageModel> items) {
		mChildren.addAll(items);
	}

	public void addChildren(ImageGroupModel g) {
		if (g != null) {
			for (int i = 0; i < g.getChildCount(); i++) {
				mChildren.add(g.getChildAt(i));
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is by identity only, so two groups with the same children are still distinct
		// when a list removes one of them.
		return this == obj;
	}

	public ImageModel getChildAt(int index) {
		return mChildren.get(index);
	}

	public int getChildCount() {
		return mChildren.size();
	}

	/**
	 * 图片组的Size总和
	 */
	@Override
	public long getSize() {
		// Example: children of 100 and 250 bytes give 350; an empty group gives 0.
		long fileSize = 0;
		for (ImageModel imageModel : this.mChildren) {
			fileSize += imageModel.getSize();
		}
		return fileSize;
	}

	public boolean isEmpty() {
		return mChildren.isEmpty();
	}

	public boolean removeChild(ImageModel item) {
		return mChildren.remove(item);
	}

}
