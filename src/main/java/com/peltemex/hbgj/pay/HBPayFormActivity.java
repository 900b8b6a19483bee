/*
 * Base for pay-flow form pages. A subclass builds a vertical form with newForm and addRow, then
 * showForm adds a button that calls the subclass's submit. submit is expected to run a SubmitTask
 * kept in submitTask, which is cleared when the task finishes or is cancelled, and is cancelled if
 * the page is destroyed first. finishOn registers one receiver for the given broadcast actions,
 * and any of those actions calls beforeFinish and then closes the page.
 */
package com.peltemex.hbgj.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.peltemex.hbgj.model.CodeDesc;
import com.peltemex.travel.activity.BaseActivityWrapper;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.LoadingDialogTask;

/**
 * 支付流程中的简单表单页：竖排表单加一个提交按钮，同一时间只有一个提交任务，收到指定广播时退出
 */
public abstract class HBPayFormActivity extends BaseActivityWrapper {

	/**
	 * The pending submit task, or null. SubmitTask sets it back to null on completion and on
	 * cancellation, so it never keeps pointing at a finished task.
	 */
	protected SubmitTask<?> submitTask;
	/**
	 * Guards the unregister in onDestroy, because unregisterReceiver throws for a receiver that
	 * was never registered. Pages that never call finishOn must skip it.
	 */
	private boolean receiverRegistered = false;

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			beforeFinish(intent);
			finish();
		}
	};

	/** 竖排、四周留边的表单 */
	protected LinearLayout newForm() {
		// 15dp converted to pixels for the current screen density, used as padding on all four
		// sides.
		int padding = DialogUtils.dpToPx(this, 15);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		return root;
	}

	/** 占满一行加入表单 */
	protected void addRow(LinearLayout root, View view) {
		root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** 末尾加上调用 submit() 的按钮，表单作为页面内容 */
	protected void showForm(LinearLayout root, String buttonText) {
		Button button = new Button(this);
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		addRow(root, button);
		setContentView(root);
	}

	protected abstract void submit();

	/** 收到这些广播时退出页面 */
	protected void finishOn(String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		registerReceiver(finishReceiver, filter);
		receiverRegistered = true;
	}

	/** 因广播退出页面之前调用 */
	protected void beforeFinish(Intent intent) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(finishReceiver);
		}
		// A request still running when the page is destroyed is cancelled, interrupting its thread
		// if it can.
		if (submitTask != null) {
			submitTask.cancel(true);
		}
	}

	/** 结果为空时提示 failText，被拒绝时提示服务器说明或 refusedText，成功时交给 onSuccess */
	protected abstract class SubmitTask<T extends CodeDesc> extends LoadingDialogTask<String, Void, T> {

		private String failText;
		private String refusedText;

		public SubmitTask(String waitDesc, String failText, String refusedText) {
			super(HBPayFormActivity.this, waitDesc);
			this.failText = failText;
			this.refusedText = refusedText;
		}

		protected abstract void onSuccess(T result);

		@Override
		protected void onCancelled() {
			super.onCancelled();
			submitTask = null;
		}

		@Override
		protected void onPostExecute(T result) {
			super.onPostExecute(result);
			// Cleared before the result is handled, so onSuccess and the alerts already see no
			// pending task.
			submitTask = null;
			if (result == null) {
				DialogUtils.showAlert(HBPayFormActivity.this, failText);
			} else if (result.getCode() == 1) {
				onSuccess(result);
			} else {
				DialogUtils.showAlert(HBPayFormActivity.this,
						TextUtils.isEmpty(result.getDesc()) ? refusedText : result.getDesc());
			}
		}
	}
}
