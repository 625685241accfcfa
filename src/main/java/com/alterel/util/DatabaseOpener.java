/*
 * Opens a SQLite database read-only without localized collators, falling back to a read-write open
 * if that throws SQLException. It returns null when neither attempt succeeds.
 */
package com.alterel.util;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseOpener {
    

	public static SQLiteDatabase openDatabase(String dbPath) {
		SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS |
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException e) {
        } catch (Exception e) {
            // Any other exception on the first attempt returns null at once, without trying
            // read-write.
            return db;
        }
        
        if(db == null){
        	//try again, read-write
        	try{
        		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        	}catch(SQLException e){
        		
        	}catch(Exception e){
        		
        	}
        }
		return db;
	}

}
