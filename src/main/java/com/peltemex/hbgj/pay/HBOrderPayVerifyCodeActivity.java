package com.peltemex.hbgj.pay;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.hbgj.model.BaseData;
import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.travel.activity.BaseActivityWrapper;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.LoadingDialogTask;

/**
 * 支付验证码：按服务器给出的说明输入验证码，验证通过后让支付页面重新查询支付结果
 */
public class HBOrderPayVerifyCodeActivity extends BaseActivityWrapper {

	private OrderVerify verifyInfo;
	private String orderId;
	private String orderType;
	private TextView promptView;
	private TextView tipView;
	private EditText codeInput;
	private VerifyTask verifyTask;

	@Override
	protected void initContentView() {
		int padding = DialogUtils.dpToPx(this, 15);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		promptView = new TextView(this);
		root.addView(promptView);

		codeInput = new EditText(this);
		codeInput.setHint("验证码");
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		root.addView(codeInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		tipView = new TextView(this);
		root.addView(tipView);

		Button confirmButton = new Button(this);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCode();
			}
		});
		root.addView(confirmButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	@Override
	protected boolean bindData() {
		Intent intent = getIntent();
		verifyInfo = (OrderVerify) intent.getSerializableExtra("com.peltemex.hbgj.OrderPayVerifyCodeActivity.INTENT_EXTRA_ORDER_VERIFY_INFO");
		orderId = intent.getStringExtra("com.peltemex.hbgj.OrderPayVerifyCodeActivity.INTENT_EXTRA_ORDERID");
		orderType = intent.getStringExtra("com.peltemex.hbgj.OrderPayVerifyCodeActivity.INTENT_EXTRA_ORDER_TYPE");
		if (verifyInfo == null || TextUtils.isEmpty(orderId)) {
			return false;
		}
		setTitle(TextUtils.isEmpty(verifyInfo.getTitle()) ? "输入验证码" : verifyInfo.getTitle());
		promptView.setText(verifyInfo.getTxt());
		tipView.setText(verifyInfo.getTip());
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (verifyTask != null) {
			verifyTask.cancel(true);
		}
	}

	private void submitCode() {
		String code = codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			DialogUtils.showAlert(this, "验证码不能为空");
			return;
		}
		if (verifyTask == null) {
			verifyTask = new VerifyTask();
			verifyTask.execute(code);
		}
	}

	private class VerifyTask extends LoadingDialogTask<String, Void, BaseData> {

		public VerifyTask() {
			super(HBOrderPayVerifyCodeActivity.this, "正在验证...");
		}

		@Override
		protected BaseData doInBackground(String... params) {
			return PayHttpApi.verifyPayCode(HBOrderPayVerifyCodeActivity.this, orderType, params[0], orderId);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			verifyTask = null;
		}

		@Override
		protected void onPostExecute(BaseData data) {
			super.onPostExecute(data);
			verifyTask = null;
			if (data == null) {
				DialogUtils.showAlert(HBOrderPayVerifyCodeActivity.this, "验证失败!");
			} else if (data.code == 1) {
				sendBroadcast(new Intent(HBPayOrderBaseActivity.ACTION_PAY_RESULT));
				finish();
			} else {
				DialogUtils.showAlert(HBOrderPayVerifyCodeActivity.this,
						TextUtils.isEmpty(data.getDesc()) ? verifyInfo.getErrtxt() : data.getDesc());
			}
		}
	}
}
