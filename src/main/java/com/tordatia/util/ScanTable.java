/*
 * Exposes int and string values by index and can fill a caller's list.
 */
package com.tordatia.util;

import java.util.List;

public interface ScanTable {
    public int getIntAt(int index);

    public String getStringAt(int index);

    public void fillList(List<String> list);
}
