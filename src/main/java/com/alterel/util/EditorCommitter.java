package com.alterel.util;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class EditorCommitter {
    private static boolean debug = false;

    /**
     * commit editor after commitToMemory
     */
    public static void commitEditor(SharedPreferences.Editor editor) {

        if (editor != null) {
			if (debug)
				Log.d("show", "SDK_INT  = " + Build.VERSION.SDK_INT);
			// Memory is updated before posting, so reads on this thread see the new values before
			// the background disk write runs.
			tryCommitToMemory(editor);
			// commit to disk in background thread
			BackgroundExecutor.post2(new CommitRunnable(editor));
		}
    }

    /**
     * Applies the editor's changes to memory through the hidden
     * EditorImpl#commitToMemory(); falls back to commit() if that fails.
     *
     * @param editor Editor to apply
     */
    private static void tryCommitToMemory(SharedPreferences.Editor editor) {
        if (editor != null)
		try {
		    Class editorImplClass = Class
			    .forName("android.app.SharedPreferencesImpl$EditorImpl");
		    Method method = editorImplClass.getDeclaredMethod("commitToMemory");
		    method.setAccessible(true);
		    method.invoke(editor);
		} catch (Exception e) {
		    // This fallback writes to disk on the caller's thread, and the background commit still
		    // runs afterwards.
		    editor.commit();
		}
	}
    
}
