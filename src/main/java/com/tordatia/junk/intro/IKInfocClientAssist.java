/*
 * Reports activity and table data. The reportActive overloads take a service with a callback for
 * the next report time, a product with a parameter bundle, or an activity with optional extras or
 * a flag. Table reports can always be sent or be subject to a probability check.
 */
package com.tordatia.junk.intro;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;

public interface IKInfocClientAssist {
    void reportActive(final Service svc, final INRDCallback retCallback);

    void reportActive(String product, Bundle paramMap);

    void reportActive(Activity act);

    void reportActive(Activity act, Bundle paramMap);

    void reportActive(Activity act, boolean savePackageName);

	void reportData(String table, String content);

	/**
	 * 
	 * Description: 按概率上报数据 Params: -table 表名 -content 内容
	 * -isForce，是否强制上报（不管概率），true为强制
	 */
	void reportDataWithProbabilityCtrl(String table, String content, boolean isForce);

	/**
	 * 
	 * Description：<b>强制上报</b>，无视概率，类似reportData。
	 * 
	 * @param table
	 *            表名
	 * @param content
	 *            内容
	 */
	void forceReportData(String table, String content);
}
