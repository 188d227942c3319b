/*
 * Lets a user rate and review one order: onCreate needs an orderId extra, then asks OrderLogic for
 * the order's service record (event 10), and the first record returned is kept for the submit.
 * Tapping the right button set up by initView validates rating, text and record, posts the review
 * through EvalInterface and, on a non-empty reply, returns RESULT_OK and closes.
 */
package com.renvenix.goloz.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.OrderServerRecordBean;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.interfaces.o2o.EvalInterface;
import com.renvenix.goloz.logic.o2o.OrderLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * O2O评价
 */
public class EvalSubmitActivity extends BaseActivity {

	/**
	 * First service record for the order; stays null if the query fails or returns an empty list,
	 * which blocks submitting.
	 */
	private OrderServerRecordBean orderServerRecordBean;

	private RatingBar evalRating;

	private EditText evalEdt;

	private EvalInterface evalInterface;

	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = getIntent().getStringExtra("orderId");
		// Without an order id nothing is loaded and the screen closes.
		if (StringUtils.isEmpty(orderId)) {
			showToast(R.string.busi_order_status_end);
			GoloActivityManager.create().finishActivity(context);
		} else {
			initView(R.string.eval_str, R.layout.eval_submit, R.string.submit_str);
			evalInterface = new EvalInterface(context);
			evalEdt = (EditText) findViewById(R.id.eval_edit);
			evalRating = (RatingBar) findViewById(R.id.rating_evalue_all);
			getServiceRecode();
		}
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// Only id 0 triggers a submit.
		if (id == 0) {//提交
			submitEval();
		}
	}

	/**
	 * 获取订单信息
	 */
	private void getServiceRecode() {
		OrderLogic orderLogic = Singlton.getInstance(OrderLogic.class);
		addListener(orderLogic, 10);
		startLoadDialog(R.string.loading);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderId);
		orderLogic.queryOrderServerRecord(params);
	}

	/**
	 * 提交评价
	 */
	private void submitEval() {
		String content = evalEdt.getText().toString();
		float rating = evalRating.getRating();
		// Checks run in order: rating, then text, then record, so only the first failing one is
		// reported.
		if (rating <= 0) {
			showToast(R.string.eval_rating_tips);
		} else if (StringUtils.isEmpty(content)) {
			showToast(R.string.eval_input_content_tips);
		} else if (orderServerRecordBean == null) {
			showToast(R.string.goods_data_invalid);
		} else {
			startLoadDialog(R.string.submiting);
			HashMap<String, String> params = new HashMap<String, String>();
			// The goods id is sent as holder and the record id as target; the rating goes as a
			// decimal string, e.g. 3.5 stars becomes "3.5".
			params.put("holder_id", orderServerRecordBean.getGoods_id());
			params.put("target_id", orderServerRecordBean.getId());
			params.put("type", "6");
			params.put("total", String.valueOf(rating));
			params.put("content", content);
			evalInterface.submitEval(params, new HttpResponseEntityCallBack<String>() {
				@Override
				public void onResponse(int State, int iWhat, int iRet, String sMessage, String Result) {
					EvalSubmitActivity.this.dismissDialog();
					// An empty Result string counts as failure whatever the other response fields
					// say.
					if (StringUtils.isEmpty(Result)) {
						EvalSubmitActivity.this.showToast(R.string.eval_failed);
					} else {
						EvalSubmitActivity.this.showToast(R.string.eval_succ);
						// RESULT_OK tells the calling activity that a review was posted.
						EvalSubmitActivity.this.setResult(RESULT_OK, new Intent());
						GoloActivityManager.create().finishActivity(EvalSubmitActivity.this.context);
					}
				}
			});
		}

	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof OrderLogic) {
			switch (eventID) {
			case 10:
				String code = (String) args[0];
				if ("0".equals(code)) {
					if (null != args[1]) {
						// Unchecked cast: for event 10, args[1] must be a list of
						// OrderServerRecordBean.
						ArrayList<OrderServerRecordBean> result = (ArrayList<OrderServerRecordBean>) args[1];
						if (!result.isEmpty()) {
							orderServerRecordBean = result.get(0);
						}
					}
				}
				break;
			}
		}
	}

}
