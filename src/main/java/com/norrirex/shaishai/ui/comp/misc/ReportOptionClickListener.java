/*
 * Turns a chosen report option into a report request. The option index picks a reason code and a
 * detail text from parallel arrays, and these are combined with the fragment's target type and id.
 * The request is sent by a fresh report task, which replaces any earlier task stored on the
 * fragment.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.content.DialogInterface;

import com.norrirex.shaishai.model.feedback.ReportTask;
import com.norrirex.shaishai.util.TaskUtil;

class ReportOptionClickListener implements DialogInterface.OnClickListener {

	final ReportDialogFragment dialogFragment;
	private final String[] details;
	private final int[] reasons;

	ReportOptionClickListener(ReportDialogFragment dialogFragment,
			String[] details, int[] reasons) {
		this.dialogFragment = dialogFragment;
		this.details = details;
		this.reasons = reasons;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Indexes outside details are ignored. reasons must be at least as long as details, or the
		// lookup below throws.
		if (which < 0 || which >= details.length) {
			return;
		}
		ReportTask.ReportParams params = new ReportTask.ReportParams();
		params.targetType = dialogFragment.targetType;
		params.targetId = dialogFragment.targetId;
		params.reason = reasons[which];
		params.detail = details[which];
		TaskUtil.cancelTask(dialogFragment.reportTarget);
		dialogFragment.reportTarget = new ReportTask(
				dialogFragment.getActivity(), null);
		dialogFragment.reportTarget.execute(params);
	}
}
