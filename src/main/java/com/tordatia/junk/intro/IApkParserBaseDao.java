/*
 * Exposes a string-keyed cache of APKModel records, an update that takes a cache copy plus package
 * names, and a flag saying whether updates are blocked.
 */
package com.tordatia.junk.intro;

import common.collection.CacheRecordMap;
import com.tordatia.junk.bean.APKModel;

import java.util.List;

public interface IApkParserBaseDao {

    CacheRecordMap<String, APKModel> getAllApkCache();

    void updateCahce(CacheRecordMap<String, APKModel> cacheCopy, List<String> packageNames);

    boolean isUpdateBlock();

}
