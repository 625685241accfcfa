/*
 * Leaf model whose clean is overridden to delete nothing, even if files were added to its list.
 */
package com.miui.securitycleaner.manager.model;

import android.content.Context;

public class NoOpModel extends BaseModel {
    @Override
    public synchronized void clean(Context context) {
    }
}
