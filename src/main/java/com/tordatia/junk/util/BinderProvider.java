/*
 * Contract for something that exposes an IBinder and accepts a list of paths.
 */
package com.tordatia.junk.util;

import android.os.IBinder;

import java.util.List;

public interface BinderProvider {
   IBinder getBinder();

   void setPaths(List<String> paths);
}
