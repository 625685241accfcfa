/*
 * Shared SQL fragments plus table and column names for building query strings by concatenation.
 */
package com.tordatia.junk.util;

public class SqlConstants {
   public static final String COLUMN_DESC = "desc";
   public static final String COLUMN_ITEMNAME = "itemname";
   /**
    * Keywords carry a space on each side, so pieces can be joined directly, as in SQL_SELECT +
    * column + SQL_FROM + table.
    */
   public static final String SQL_AND = " AND ";
   public static final String SQL_FROM = " FROM ";
   public static final String SQL_IN = " IN ";
   public static final String SQL_LEFT = " LEFT ";
   public static final String SQL_NOT = " NOT ";
   public static final String SQL_ON = " ON ";
   public static final String SQL_SELECT = " SELECT ";
   public static final String SQL_WHERE = " WHERE ";
   public static final String TABLE_ALERTINFO = "alertinfo";
   public static final String TABLE_SYSCACHE = "syscache";
   public static final int VALUE_3 = 3;
   public static final int VALUE_4 = 4;
   public static final int VALUE_5 = 5;
   public static final int VALUE_6 = 6;
}
