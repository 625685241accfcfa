/*
 * Abstract interface that mirrors the ContentProvider operations. Each operation except exists
 * returns a small holder that pairs a success flag with that operation's usual output: a row
 * count, a new Uri, a Cursor or a type name. A caller can therefore tell a failed call apart from
 * an empty result.
 */
package com.alterel.cleancloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract interface CleanCloudProvider
{

  public abstract BulkResult bulkInsert(Uri uri, ContentValues[] values);

  public abstract DeleteResult delete(Uri uri, String selection, String[] selectionArgs);

  /**
   * Unlike the other operations, this one returns a bare boolean with no success wrapper.
   */
  public abstract boolean exists(Uri uri);

  public abstract InsertResult insert(Uri uri, ContentValues values);

  public abstract QueryResult query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

  public abstract TypeResult getType(Uri uri);

  public abstract UpdateResult update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

  public static class BulkResult
  {
    public int count;
    public boolean success;
  }

  public static class DeleteResult
  {
    public int count;
    public boolean success;
  }

  public static class InsertResult
  {
    public boolean success;
    public Uri uri;
  }

  public static class QueryResult
  {
    public Cursor cursor;
    public boolean success;
  }

  public static class TypeResult
  {
    public boolean success;
    public String typeName;
  }

  public static class UpdateResult
  {
    public int count;
    public boolean success;
  }
}
