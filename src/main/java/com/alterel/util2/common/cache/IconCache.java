package com.alterel.util2.common.cache;

import java.util.HashMap;

/**
 * In-memory map of loaded items by key (browser icons by page, white-list items by type).
 */
public class IconCache extends HashMap<Object, Object> {
}
