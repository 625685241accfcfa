/*
 * Looks up each path in the cloud residual data and reports a label for it to a remote callback.
 * run configures the query (start, language tag, external storage root) before any lookup and
 * sends the path count. For each path it then sends an index and the looked-up label, and it ends
 * with onQueryFinish. A RemoteException stops the run early.
 */
package com.alterel;

import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.core.CleanCloudManager;
import com.alterel.scan.LocaleHelper;
import com.alterel.sdk.IQueryInfoCallback;

import java.util.Iterator;
import java.util.List;

/**
 * 逐个查询路径并回调其名称的线程
 */
class QueryItemsThread extends Thread {
	
	final List paths;
	final IQueryInfoCallback callback;
	final CleanService.KSCleanerImp service;

	QueryItemsThread(CleanService.KSCleanerImp service, String name, IQueryInfoCallback callback, List paths) {
		super(name);
		this.service = service;
		this.callback = callback;
		this.paths = paths;
	}
	
	@Override
	public void run() {
		CloudQuery cloudQuery = CleanCloudManager.getInstance();
		String locale = LocaleHelper.getLocaleTag();
		
		String extra = Environment.getExternalStorageDirectory().getAbsolutePath();
		cloudQuery.start();
		cloudQuery.setLanguage(locale);
		cloudQuery.setRootPath(extra);
		
		try {
			callback.onStartQuery(paths.size());
			int index = 0;
			for (Iterator claIt = paths.iterator(); claIt.hasNext();) {
				String path = (String) claIt.next();
				// The index is 1-based, and returning true leaves the loop but still sends
				// onQueryFinish.
				if (callback.onQueryItem(path, ++index)) {
					break;
				}
				String label = "";
				CloudQuery.ResidualItem[] ris = cloudQuery.findResiduals(path, true, true, locale);
				if (ris != null && ris.length > 0) {
					// Walks backward, so the last entry with a non-empty child name wins; with no
					// match the label stays empty.
					for (int i = ris.length - 1; i >= 0; i--) {
						CloudQuery.ResidualItem ri = ris[i];
						if (ri != null && ri.info != null && ri.info.child != null && !TextUtils.isEmpty(ri.info.child.name)) {
							label = ri.info.child.name;
							break;
						}
					}
				}
				callback.onQueryItemEnd(path, label);
			}
			callback.onQueryFinish();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
}
