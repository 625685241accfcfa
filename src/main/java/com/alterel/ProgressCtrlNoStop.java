/*
 * Progress control whose isStop always returns false, so work it guards never ends early.
 */
package com.alterel;

import com.tordatia.util.IProgressCtrl;

class ProgressCtrlNoStop implements IProgressCtrl {
	final CleanService.KSCleanerImp imp;

	ProgressCtrlNoStop(CleanService.KSCleanerImp imp) {
		this.imp = imp;
	}

	@Override
	public boolean isStop() {
		return false;
	}
}
