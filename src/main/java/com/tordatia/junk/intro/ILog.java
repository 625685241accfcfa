/*
 * Logging hooks that take a tag and a message, plus a separate hook for a version-info message.
 */
package com.tordatia.junk.intro;

public interface ILog {

    void d(String TAG, String msg);

    void fd(String TAG, String msg);

    void x(String TAG, String msg);

    void WriteVerInfoLog(String msg) ;
}
