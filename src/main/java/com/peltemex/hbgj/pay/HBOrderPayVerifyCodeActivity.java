/*
 * Collects a pay verification code: bindData fills the prompt, tip and title from the OrderVerify
 * extra, and submit rejects an empty code and starts VerifyTask. VerifyTask posts the code with
 * the order id and type, and on success it broadcasts ACTION_PAY_RESULT and closes.
 */
package com.peltemex.hbgj.pay;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.hbgj.model.BaseData;
import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.travel.utils.DialogUtils;

/**
 * 支付验证码：按服务器给出的说明输入验证码，验证通过后让支付页面重新查询支付结果
 */
public class HBOrderPayVerifyCodeActivity extends HBPayFormActivity {

	private OrderVerify verifyInfo;
	private String orderId;
	private String orderType;
	private TextView promptView;
	private TextView tipView;
	private EditText codeInput;

	@Override
	protected void initContentView() {
		LinearLayout root = newForm();

		promptView = new TextView(this);
		root.addView(promptView);

		codeInput = new EditText(this);
		codeInput.setHint("验证码");
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		addRow(root, codeInput);

		tipView = new TextView(this);
		root.addView(tipView);
		showForm(root, "确定");
	}

	@Override
	protected boolean bindData() {
		Intent intent = getIntent();
		verifyInfo = (OrderVerify) intent.getSerializableExtra("com.peltemex.hbgj.OrderPayVerifyCodeActivity.INTENT_EXTRA_ORDER_VERIFY_INFO");
		orderId = intent.getStringExtra("com.peltemex.hbgj.OrderPayVerifyCodeActivity.INTENT_EXTRA_ORDERID");
		orderType = intent.getStringExtra("com.peltemex.hbgj.OrderPayVerifyCodeActivity.INTENT_EXTRA_ORDER_TYPE");
		// Only the verify info and the order id are required; orderType is passed on as given,
		// null included.
		if (verifyInfo == null || TextUtils.isEmpty(orderId)) {
			return false;
		}
		// Falls back to a fixed title when the server sends none.
		setTitle(TextUtils.isEmpty(verifyInfo.getTitle()) ? "输入验证码" : verifyInfo.getTitle());
		promptView.setText(verifyInfo.getTxt());
		tipView.setText(verifyInfo.getTip());
		return true;
	}

	@Override
	protected void submit() {
		String code = codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			DialogUtils.showAlert(this, "验证码不能为空");
			return;
		}
		// While submitTask is set, a repeated tap sends no second request.
		if (submitTask == null) {
			submitTask = new VerifyTask();
			submitTask.execute(code);
		}
	}

	private class VerifyTask extends SubmitTask<BaseData> {

		public VerifyTask() {
			// The server's own error text comes from verifyInfo, which bindData must have set
			// before a submit.
			super("正在验证...", "验证失败!", verifyInfo.getErrtxt());
		}

		@Override
		protected BaseData doInBackground(String... params) {
			return PayHttpApi.verifyPayCode(HBOrderPayVerifyCodeActivity.this, orderType, params[0], orderId);
		}

		@Override
		protected void onSuccess(BaseData data) {
			// The broadcast carries no extras; the receiver acts on the action alone.
			sendBroadcast(new Intent(HBPayOrderBaseActivity.ACTION_PAY_RESULT));
			finish();
		}
	}
}
