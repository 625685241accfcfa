package com.tordatia.junk.intro;

import com.tordatia.junk.bean.WhiteItem;

import java.util.List;

public interface IWhiteList {
    /**
     * 检查是否命中RF白名单
     * @param item
     * @return true 位于白名单内，false 反之
     */
    public boolean isRFWhiteListItem(String item);

    /**
     * 检查是否命中APK白名单
     * @param item
     * @return true 当前待删除的APK位于白名单内，false 反之
     */
    public boolean isJunkApkWhiteListItem(String item);

    /**
     * 检查是否命中缓存白名单，白名单内的缓存不查杀不扫描
     * @param item
     * @return
     */
    public boolean isCacheWhiteListItem(String item);

    /**
     * Only the RF and cache lists can be fetched whole. The APK whitelist has a check method but
     * no getter.
     */
    public List<WhiteItem> getRFWhiteList();

    public List<WhiteItem> getCacheWhiteList();
}
