/*
 * Lists the engines with their class, cloud-scan flag, weight, description string and scan-type
 * mask, and hands them back in run order: getOrderedList copies every constant into a new list and
 * sorts it by weight, highest first.
 */
package com.miui.securitycleaner.manager.engine;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.manager.engine.cm.CmEngine;
import com.miui.securitycleaner.manager.engine.mi.MiEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 引擎描述类。
 * 
 */
public enum EngineDesc {
	MI("MI", MiEngine.class, false, Integer.MAX_VALUE,
			R.string.activity_title_garbage_cleanup,
			2036),

	CM("CM", CmEngine.class, true, 2, R.string.optimizecenter_data_support_cm,
			6155);

	/** 引擎的名字。 */
	public String mEngineName;
	/** 引擎类。 */
	public Class<? extends AbsEngine> mEngineClass;
	/** 引擎是否支持云。 */
	public boolean isSupportCloudScan;
	/** 引擎的权重，值越大越先执行。 */
	public int mWeight;
	/** 引擎描述的资源id。 */
	public int mEngineDescResId;
	/** 引擎支持扫描的类型系列。 */
	public int mSupportScanTypes;

	EngineDesc(String engineName, Class<? extends AbsEngine> engineClass,
			boolean cloudSupport, int weight,int engineDescResId,
			int supportScanTypes) {
		this.mEngineName = engineName;
		this.mEngineClass = engineClass;
		this.isSupportCloudScan = cloudSupport;
		this.mWeight = weight;
		this.mEngineDescResId = engineDescResId;
		this.mSupportScanTypes = supportScanTypes;
	}

	public static List<EngineDesc> getOrderedList() {

		List<EngineDesc> list = new ArrayList<EngineDesc>(3);
		list.addAll(Arrays.asList(EngineDesc.values()));
		
			// This assigns to the shared enum constant, so from the first call on CM's weight is
			// Integer.MAX_VALUE - 1 instead of the declared 2, for every later reader too.
			EngineDesc.CM.mWeight = Integer.MAX_VALUE - 1; // 调整 CM 引擎的扫描优先级。
		

		Collections.sort(list, new Comparator<EngineDesc>() {

			@Override
			public int compare(EngineDesc lhs, EngineDesc rhs) {
				// Subtracting gives descending order: compare(MI, CM) is (MAX_VALUE - 1) -
				// MAX_VALUE = -1, so MI sorts before CM.
				return rhs.mWeight - lhs.mWeight;
			}
		});

		return list;
	}

}
