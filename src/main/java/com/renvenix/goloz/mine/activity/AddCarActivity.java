/*
 * Lets the user add or edit a car plate made of a one-character province prefix and a
 * six-character suffix. The launching intent's "type" extra picks the mode: 1 adds a plate and 2
 * edits the CarBean passed in the intent. Confirming checks the suffix, joins it upper-cased to
 * the prefix and sends it to CarLogic. CarLogic answers through event 278 or 279. On code 0 the
 * activity fires 281 and finishes, and on any other code it shows the returned message.
 */
package com.renvenix.goloz.mine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.CarBean;
import com.renvenix.goloz.logic.mine.CarLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.CarCardDialog;
import com.renvenix.goloz.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class AddCarActivity extends BaseActivity {

	private CarLogic carLogic;

	private ClearEditText car_name;

	private TextView car_pro;

	private CarCardDialog dialog;

	/**
	 * The 31 prefixes fill the picker dialog, and index 0 is the default prefix in add mode.
	 */
	private String[] card = { "京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫", "川",
			"渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁", "蒙",
			"津", "贵", "云", "桂", "琼", "青", "新", "藏" };
	private CarBean carBean;

	/**
	 * Stays -1 when the extra is absent, and then neither branch in initViews sets the prefix.
	 */
	private int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		type = getIntent().getIntExtra("type", -1);
		initView(R.string.mine_add_car, R.layout.add_car_layout,
				new int[] { R.string.confirm });
		car_pro = (TextView) findViewById(R.id.car_pro);
		car_name = (ClearEditText) findViewById(R.id.car_name);
		if (type == 2) {
			carBean = (CarBean) getIntent().getSerializableExtra("car_bean");
			// The stored name is split into its first character and the rest, so a seven-character
			// plate gives the prefix plus the six-character suffix; this needs a non-null name of
			// at least one character.
			car_pro.setText(carBean.getName().substring(0, 1));
			car_name.setText(carBean.getName().substring(1));
			car_name.setSelection(carBean.getName().substring(1).length());
		} else if (type == 1) {
			car_pro.setText(card[0]);
		}
		car_pro.setOnClickListener(this);
		carLogic = Singlton.getInstance(CarLogic.class);
		addListener(carLogic, 278, 279);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.car_pro:
			showPopView();
			break;
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		String name = car_name.getText().toString().trim();
		String pro = car_pro.getText().toString();
		if (Utils.isEmpty(name)) {
			showToast(R.string.mine_card_null);
		} else {
			// Length is checked on the trimmed text before upper-casing, so "a12345" passes this
			// step and later becomes "A12345".
			if (name.length() != 6) {
				showToast(R.string.mine_card_too_short);
			} else {
			    if (!Utils.mathchPlate(name)) {
    		        showToast("请输入字母开头的6位车牌号");
    		    } else {
    				Map<String, String> params = new HashMap<String, String>();
    				String plate = new StringBuilder(pro).append(name.toUpperCase())
    						.toString();
    				params.put("plate", plate);
    				if (type == 1) {
    					carLogic.addCarPlate(params);
    				} else if (type == 2) {
    					// Edit mode adds the existing plate's id, so the update targets that
    					// record.
    					params.put("pid", carBean.getId());
    					carLogic.updatePlate(params);
    				}
    				startLoadDialog(R.string.submiting);
    			} 
			}
		}
	}

	private void showPopView() {
		// The dialog is kept in a field because the item listener must dismiss it after copying
		// the chosen prefix.
		dialog = new CarCardDialog(context, card,
				new CarCardDialog.OnCardItemClickListener() {
					@Override
					public void setOnCardItemClickListener(String item) {
						car_pro.setText(item);
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof CarLogic) {
			switch (eventID) {
			case 278:
			case 279:
				// Add and update replies are handled the same way: args[0] is parsed from its
				// string form, and args[1] is the server message shown on failure.
				int code = Integer.parseInt(args[0].toString());
				String msg = (String) args[1];
				if (code == 0) {
					carLogic.fireEvent(281);
					GoloActivityManager.create().finishActivity();
				} else {
					showToast(msg);
				}
				break;
			}
		}
	}
}
