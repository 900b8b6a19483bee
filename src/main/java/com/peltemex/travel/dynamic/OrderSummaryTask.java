/*
 * Runs a two-step payment lookup as a loading-dialog task: it posts the collected parameters to
 * get_pay_id, and only when that reply is non-null with code 1 does it ask PayHttpApi for the pay
 * pattern of the returned pay id. The returned OrderSummaryModel holds both replies, with code and
 * desc taken from the later step that answered. doInBackground and fetchSummary both lead to
 * requestOrderSummary, and onPostExecute stores the model in _result before executeFinished().
 */
package com.peltemex.travel.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.peltemex.core.utils.SPHelper;
import com.peltemex.hbgj.model.PayPatternResult;
import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.OrderSummaryModel;
import com.peltemex.travel.model.PayInfoModel;
import com.peltemex.travel.parser.PayInfoParser;
import com.peltemex.travel.utils.async.LoadingDialogTask;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.HashMap;
import java.util.Map;

public class OrderSummaryTask
		extends
		LoadingDialogTask {
	
	/**
	 * Null until addParameter() is first called; requestOrderSummary() iterates it unchecked, so
	 * at least one parameter must be added before running.
	 */
	private Map<String, String> parameters = null;

	public OrderSummaryTask(Context context, String desc, boolean cancalable, boolean showDlg) {
		super(context, desc, cancalable, showDlg);
	}

	/**
	 * 汇总订单信息，包括PayId和付款形式
	 */
	protected OrderSummaryModel requestOrderSummary(Void... params) {
		super.doInBackground(params);
		
		OrderSummaryModel model = new OrderSummaryModel();
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication
				.getInstance(), "get_pay_id",
				new PayInfoParser(), false);
		for (String key : parameters.keySet())
			task.putParameter(key, parameters.get(key));
		PayInfoModel payInfoModel = (PayInfoModel) task.manualExcute();
		model.setPayInfoModel(payInfoModel);
		if (payInfoModel != null) {
			model.setCode(payInfoModel.getCode());
			model.setDesc(payInfoModel.getDesc());
		}
		// Example: get_pay_id returns code 1 with a pay id, then the pay-pattern query returns
		// code 0, leaving the model at code 0 with the pay-pattern desc.
		if (model.getCode() == 1 && payInfoModel != null) {
			// A non-empty token is saved under FIELD_AUTHCODE in the user-bind config before the
			// second request.
			if (!TextUtils.isEmpty(payInfoModel.getHbgjToken()))
				SPHelper.setString(Constants.ConfigKeys.configUserBind,
						"FIELD_AUTHCODE",
						payInfoModel.getHbgjToken());
			PayPatternResult payPatternResult = PayHttpApi
					.queryPayPattern(MainApplication.getInstance(),
							"4", "", payInfoModel.getPayId());
			model.setPaymentModel(payPatternResult);
			if (payPatternResult != null) {
				model.setCode(payPatternResult.getCode());
				model.setDesc(payPatternResult.getDesc());
			}
		}
		return model;
	}

	protected void handleSummaryResult(OrderSummaryModel model) {
		super.onPostExecute(model);
		_result = model;
		executeFinished();
	}
	
	public void addParameter(String key, String value) {
		if (parameters == null)
			parameters = new HashMap<String, String>(1);
		parameters.put(key, value);
	}
	
	/**
	 * Runs the whole lookup synchronously on the calling thread, without going through execute()
	 * or onPostExecute.
	 */
	public OrderSummaryModel fetchSummary(Void... params) {
		return requestOrderSummary(params);
	}

	/**
	 * 根据第一次获得的payid，判断当前下单账户的支付形式
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		// execute() hands over an Object[], which is no Void[]
		return requestOrderSummary();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleSummaryResult((OrderSummaryModel)result);
	}

}
