package com.alterel.cleancloud.cache;

/**
 * One cache description that the cloud answers (CacheCodec): its text and name, and whether it
 * comes with the app or is present on the device.
 */
public class CacheItem {
    public String desc;
    public String name;
    public boolean bundled;
    public boolean present;
}
