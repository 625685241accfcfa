/*
 * Holds one process-wide IDaoFactory and forwards DAO requests to it. Until setInstance is given a
 * non-null factory, both getters return null, so callers must check the result.
 */
package com.tordatia.junk.util;

import android.content.Context;

import com.tordatia.junk.intro.IApkParserBaseDao;
import com.tordatia.junk.intro.IDaoFactory;
import com.tordatia.junk.intro.ISDCardCachePathDAO;

public class DaoFactory {
	
	private static IDaoFactory factory = null;
	
	public static void setInstance(IDaoFactory factory) {
		DaoFactory.factory = factory;
	}
	
	public static IApkParserBaseDao getApkParserBaseDaoImpl(Context context) {
		if (null == factory) {
			return null;
		}
		return factory.getApkParserBaseDaoImpl(context);
	}
	
	public static ISDCardCachePathDAO getSDCardCachePathDAO(Context context) {
		if (null == factory) {
			return null;
		}
		return factory.getSDCardCachePathDAO(context);
	}
}
