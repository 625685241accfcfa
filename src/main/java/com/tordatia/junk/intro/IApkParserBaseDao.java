package com.tordatia.junk.intro;

import com.tordatia.common.collection.CacheMap;
import com.tordatia.junk.bean.APKModel;

import java.util.List;

/**
 * Access to a String-keyed cache of APKModel entries.
 */
public interface IApkParserBaseDao {

    CacheMap<String, APKModel> getAllApkCache();

    void updateCahce(CacheMap<String, APKModel> cacheCopy, List<String> packageNames);

    boolean isUpdateBlock();

}
