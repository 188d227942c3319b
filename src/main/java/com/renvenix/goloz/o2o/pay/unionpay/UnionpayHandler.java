/*
 * Starts a UnionPay payment for a transaction number and turns the returned pay_result extra into
 * a toast. startPayByJAR uses mode 01 when ApplicationConfig.cur_path equals one of two
 * development server paths, and mode 00 otherwise. doPayResult does nothing for a null Intent.
 */
package com.renvenix.goloz.o2o.pay.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renvenix.goloz.config.ApplicationConfig;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionpayHandler {

	// 银联支付类型 00：正式 01：测试
	private static final String UNIONPAY_MODE_RELEASE = "00";
	private static final String UNIONPAY_MODE_DEBUG = "01";

	public void startPayByJAR(Activity context, String tn) {

		String payMode = UNIONPAY_MODE_RELEASE;
		if (ApplicationConfig.cur_path.equals("http://test.example:8008/dev")
				||ApplicationConfig.cur_path.equals("http://dev.example:8008/dev"))
			payMode = UNIONPAY_MODE_DEBUG;            // 开发模式，启动正式环境：00，测试环境：01
		UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null,
			tn, payMode);
	}

	public void queryTN() {

	}


	public void doPayResult(Intent data,Activity acivity ){
		if (data == null) {
			return;
		}
		String str = "";
		Bundle bundle = data.getExtras();
		String payResult = bundle.getString("pay_result");
		// If pay_result is anything other than success, fail or cancel, the message stays empty,
		// but a toast is still shown.
		if (payResult.equalsIgnoreCase("success")) {
			str = "支付成功！";

		} else if (payResult.equalsIgnoreCase("fail")) {
			str = "支付失败！";
		} else if (payResult.equalsIgnoreCase("cancel")) {
			str = "用户取消了支付";
		}
			Toast.makeText(acivity, str , Toast.LENGTH_SHORT).show();


	}

}
