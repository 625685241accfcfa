package com.alterel.cleancloud.cache;

/**
 * One cache-description query (CacheCodec): the description id asked for, and once answered its
 * status, result code and the item found.
 */
public class CacheQuery {
    public String id;
    public int status;
    public int resultCode;
    public CacheItem item;
}
