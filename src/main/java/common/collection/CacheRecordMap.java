package common.collection;

import java.util.HashMap;

/**
 * Records held in memory by key.
 */
public class CacheRecordMap<K, V> extends HashMap<K, V> {
}
