/*
 * The five category kinds that CategoryList.of can create.
 */
package com.miui.securitycleaner.category;

public enum  CategoryType {
    CACHE, AD, APK, RESIDUAL, MEMORY
}
