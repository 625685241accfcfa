/*
 * Resolves its database file path from the config, context and name through DbPathResolver and
 * opens it through a registry of ReadOnlyDbOpenHelper instances, one per database name. The
 * constructor initializes that registry with the application context, which has to happen before
 * getHelper asks for a new name.
 */
package com.alterel.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alterel.cleancloud.CleanCloudConfig;

public class CleanCloudReadOnlyHighFreqDB extends CleanCloudDbBase {
	
	private Context appContext = null;
	private CleanCloudConfig cloudConfig = null;
	private String dbName = null;
	
	public CleanCloudReadOnlyHighFreqDB(Context context, 
			CleanCloudConfig cloudConfig, String dbName) {
	    
		super(false);
		this.appContext = context;
		this.cloudConfig = cloudConfig;
		this.dbName = dbName;
		
		CleanCloudReadOnlyHighFreqDB.ReadOnlyDbOpenHelper.initialize(context);
	}
	
	@Override
	public DatabaseProvider getHelper(String databaseName) {
	    
		return CleanCloudReadOnlyHighFreqDB.ReadOnlyDbOpenHelper.getInstance(databaseName);
	}

	@Override
	public String getName() {
	    
		// Name and directory are the same resolved path, so the helper registry is keyed by the
		// full path.
		return getDirectory();
	}
	
    @Override
    public String getDirectory() {
        
    	return DbPathResolver.resolve(cloudConfig, appContext, dbName);
    }

    public CleanCloudConfig getCloudConfig() {
        return cloudConfig;
    }
    
    public static class ReadOnlyDbOpenHelper extends CleanCloudDbOpenHelper {

        /**
         * Version 1 with an empty onCreate, so this helper creates no tables of its own.
         */
        private static final int VERSION = 1;
        /**
         * Shared by all instances of the outer class; HelperRegistry builds helpers through the
         * public (Context, String) constructor below.
         */
        private static final HelperRegistry helperHolder = new HelperRegistry(
                ReadOnlyDbOpenHelper.class);
        
        public ReadOnlyDbOpenHelper(Context context, String dbName) {
            super(context, dbName, VERSION);
        }

        public static ReadOnlyDbOpenHelper getInstance(String databaseName) {
            return (ReadOnlyDbOpenHelper) helperHolder.getHelper(databaseName);
        }

        public static boolean initialize(Context context) {
            return helperHolder.initialize(context.getApplicationContext());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            
        }
    }	
}
