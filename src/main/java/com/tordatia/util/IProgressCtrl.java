/*
 * One boolean query, isStop, that scan methods taking this type receive.
 */
package com.tordatia.util;

public interface IProgressCtrl {
    boolean isStop();
}
