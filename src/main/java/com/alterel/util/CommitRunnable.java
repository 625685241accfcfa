/*
 * Runnable that calls commit() on its stored editor when run, so the write can happen off the
 * posting thread.
 */
package com.alterel.util;

import android.content.SharedPreferences;

final class CommitRunnable implements Runnable {
    final SharedPreferences.Editor editor;

    CommitRunnable(SharedPreferences.Editor editor) {
	this.editor = editor;
    }

    @Override
    public void run() {
	editor.commit();
    }
}
