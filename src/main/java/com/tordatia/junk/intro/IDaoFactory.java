/*
 * Hands out the APK-parser DAO and the SD-card cache-path DAO, each obtained for a given Context.
 */
package com.tordatia.junk.intro;

import android.content.Context;

public interface IDaoFactory {

    IApkParserBaseDao getApkParserBaseDaoImpl(Context context);

    ISDCardCachePathDAO getSDCardCachePathDAO(Context context);

}
