/*
 * Adapts a CloudConfig to ScanTable; with a null config the int and string lookups return the same
 * defaults they pass to it, and fillList leaves the list untouched.
 */
package com.tordatia.util.filescan;

import com.tordatia.junk.engine.CloudConfig;
import com.tordatia.util.ScanTable;

import java.util.List;

final class CleanerConfigAdapter implements ScanTable {
	final CloudConfig engine;

	CleanerConfigAdapter(CloudConfig config) {
		this.engine = config;
	}

	public int getIntAt(int type) {
		if (this.engine != null)
			return this.engine.getIntByType(type, -1);

		return -1;
	}

	public String getStringAt(int type) {
		if (this.engine != null)
			return this.engine.getStringByType(type, "alterel_cn");

		return "alterel_cn";
	}

	public void fillList(List<String> list) {
		if (this.engine != null)
			this.engine.setPathsByType(8, list);
	}
}
