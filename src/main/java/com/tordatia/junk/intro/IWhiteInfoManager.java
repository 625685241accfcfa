package com.tordatia.junk.intro;

import com.tordatia.junk.bean.WhiteCheckItem;

/**
 * Whitelist lookup by an int type and a name, together with the item being checked.
 */
public interface IWhiteInfoManager {

	/**
	 * 查询是否在白名单中
	 * @param type
	 * @param name
	 * @param junk
	 * @return
	 */
	boolean isExistInWhiteList(int type, String name, WhiteCheckItem junk);

	void initGenericWhiteList();
}
