/*
 * A group that lays out its children in rows of three for display and hands back one row of images
 * at a time.
 */
package com.miui.optimizecenter.similarimage.data;

import java.util.ArrayList;
import java.util.List;

public class SimilarImageGroupModel extends ImageGroupModel {
	public static final int MAX_ROW_ITEM_COUNT = 3;

	/**
	 * 根据每行最大可显示的Item个数计算当前组总共有多少行。
	 * 
	 * @return
	 */
	public int getGroupRowCount() {
		// Ceiling division: 7 children give 2 + 1 = 3 rows, 6 give 2, and 0 give 0.
		return (mChildren.size() / MAX_ROW_ITEM_COUNT)
				+ (mChildren.size() % MAX_ROW_ITEM_COUNT == 0 ? 0 : 1);
	}

	/**
	 * 返回指定行中的Item列表，行号超出范围时返回null。
	 * 
	 * @param itemRowPos
	 * @return
	 */
	public List<ImageModel> getItemRowChildren(int itemRowPos) {
		// Row 2 of 7 children starts at index 6 and yields a single image, since a short last row
		// is not padded.
		int itemPos = itemRowPos * MAX_ROW_ITEM_COUNT;
		if (itemPos < mChildren.size()) {
			List<ImageModel> rowImages = new ArrayList<ImageModel>();
			for (int i = 0, pos = itemPos; i < MAX_ROW_ITEM_COUNT
					&& pos < mChildren.size(); i++, pos++) {
				rowImages.add(mChildren.get(pos));
			}
			return rowImages;
		} else {
			return null;
		}
	}
}
