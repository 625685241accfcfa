package com.tordatia.junk.scan;

/**
 * Receives a scan task's messages: a message code, two numbers and an optional object.
 */
public interface IScanTaskCallback {
    void callbackMessage(int what, int arg1, int arg2, Object obj);
}
