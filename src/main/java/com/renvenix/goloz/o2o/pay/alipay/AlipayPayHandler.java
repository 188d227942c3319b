/*
 * Runs Alipay payments on a worker thread and reports the outcome on the main thread. Both pay
 * overloads create a PayTask, call its blocking pay on a task started through the
 * ThreadPoolManager instance keyed by this class's name, and parse the raw reply with Result,
 * passing on only its resultStatus. The first overload delivers that status to an EventListener
 * through the main-looper Handler; the second shows it as a toast through the Activity given to
 * the constructor. cancel uses the same pool key, so it applies to tasks from either overload.
 */
package com.renvenix.goloz.o2o.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.ThreadPoolManager;

public class AlipayPayHandler {

	public static final String ALIPAY_PAY_KEY = "alipay_pay";
	/**
	 * Holds the Base64 form of the last raw reply from the two-argument pay; it starts empty and
	 * is written from the worker thread.
	 */
	private String payResult = "";

	private Handler handler = null;

	private Activity activity;

	public AlipayPayHandler(Activity activity) {
		this.activity = activity;
		// Bound to the main looper, so listener callbacks posted through it run on the UI thread
		// whichever thread built this object.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Uses the activity argument, not the one given to the constructor. The listener receives an
	 * Event with an empty type, command code 0 and resultStatus as its result.
	 */
	public void pay(final Activity activity, final String payInfo, final EventListener listener) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Skips the payment if the worker is already interrupted; the second check drops
				// the reply if the interruption came during the blocking pay call.
				if (!Thread.currentThread().isInterrupted()) {

					PayTask alipay = new PayTask(activity);
					String result = alipay.pay(payInfo);

					if (!Thread.currentThread().isInterrupted()) {
						Result rtl = new Result(result);

						final String resultStatus = rtl.resultStatus;
						handler.post(new Runnable() {

							@Override
							public void run() {
								Event<String> event =
									new Event<String>("", 0);
								event.setResult(resultStatus);
								listener.onEvent(event);
							}

						});
					}
				}
			}
		};

		ThreadPoolManager.getInstance(AlipayPayHandler.class.getName())
			.startTaskThread(runnable);
	}

	/**
	 * Appends the signature and sign type to orderInfo: for example, orderInfo a=1 and sign xyz
	 * give a=1&sign="xyz"&sign_type="RSA".
	 */
	public void pay(final String orderInfo, final String sign) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {

					PayTask alipay = new PayTask(activity);
					String payInfo = orderInfo
						+ "&sign=\""
						+ sign
						+ "\""
						+ "&"
						+ getSignType();
					String result = alipay.pay(payInfo);

					if (!Thread.currentThread().isInterrupted()) {
						payResult = Base64.encode(result.getBytes());

						Result rtl = new Result(result);

						final String resultStatus = rtl.resultStatus;

						// With no activity there is nowhere to show a toast, so the reply is only
						// kept in payResult.
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (TextUtils.equals(resultStatus, "9000")) {
										Toast.makeText(activity, "支付成功",
											Toast.LENGTH_SHORT).show();
									} else {
										// 判断resultStatus 为非"9000"则代表可能支付失败
										// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
										if (TextUtils.equals(resultStatus, "8000")) {
											Toast.makeText(activity, "支付结果确认中",
												Toast.LENGTH_SHORT).show();
										} else {
											// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
											Toast.makeText(activity,
												R.string.pay_failed,
												Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
						}
					}
				}
			}
		};

		ThreadPoolManager.getInstance(AlipayPayHandler.class.getName())
			.startTaskThread(runnable);
	}

	/**
	 * Any status other than 9000 or 8000, null included, leaves the failure text.
	 */
	public void showMessage(Context context, String resultStatus) {
		String message = "支付失败";

		if (TextUtils.equals(resultStatus, "9000")) {
			message = "支付成功";
		} else {
			if (TextUtils.equals(resultStatus, "8000")) {
				message = "支付结果确认中";
			}
		}

		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void cancel() {
		String tag = AlipayPayHandler.class.getName();
		ThreadPoolManager.getInstance(tag)
			.cancelTaskThreads(AlipayPayHandler.class.getName(), false);
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
