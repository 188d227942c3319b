/*
 * Asks for a purchase quantity through an edit field with plus and minus buttons and cancel and
 * confirm actions. The text watcher keeps count in step with the field: it caps values at
 * MAX_COUNT and, unless canZero is set, raises 0 to 1. show(int) sets the starting quantity, and
 * cancel puts that quantity back before it reports. Confirm and cancel both hide the keyboard,
 * dismiss the dialog and pass count to the listener set with setClickItemListen.
 */
package com.renvenix.goloz.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.WindowUtils;

public class GoodsCountDialog extends Dialog implements View.OnClickListener, TextWatcher{

	/**
	 * Both callbacks receive the quantity: confirm gets the edited value, and cancel gets the
	 * value given to show(int).
	 */
	public interface OnClickItemListen {
		public void confirmClick(int count);
		public void cancelClick(int count);
	}

	private OnClickItemListen clickItemListen;

	private Context context = null;
	private int position = 0;
	private boolean canZero = false;//数量是否允许为0
	private final int MAX_COUNT = 10000;//数量的最大值
	private int count = 0;

	private TextView tipsText,cancelBtn,confirmBtn,plusBtn,minusBtn;
	private EditText countEdt;
	private int initCount = 0;

	public GoodsCountDialog(Context context, int position, boolean canZero) {
		super(context);
		this.context = context;
		this.position = position;
		this.canZero = canZero;
		// count is still 0 here; show(int) records the quantity that cancel restores.
		initCount = count;
		View view = LayoutInflater.from(context).inflate(R.layout.o2o_goods_count_layout, null);
		countEdt = (EditText) view.findViewById(R.id.goods_count_edit);
		plusBtn = (TextView) view.findViewById(R.id.goods_count_plus_img);
		minusBtn = (TextView) view.findViewById(R.id.goods_count_minus_img);
		cancelBtn = (TextView) view.findViewById(R.id.cancel);
		confirmBtn = (TextView) view.findViewById(R.id.confirm);
		tipsText = (TextView) view.findViewById(R.id.opro_tips_txt);
		tipsText.setVisibility(View.GONE);
		
		
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		plusBtn.setOnClickListener(this);
		minusBtn.setOnClickListener(this);
		countEdt.addTextChangedListener(this);
		// Setting the text here already fires afterTextChanged: with canZero false, "0" is
		// rewritten to "1" and count becomes 1; with canZero true, count stays 0 and minus is
		// disabled.
		countEdt.setText(String.valueOf(count));
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The window is nine tenths of the screen width, so 972px on a 1080px screen.
		int width = WindowUtils.getScreenWidthAndHeight()[0] * 9/ 10;
		WindowManager.LayoutParams params = getWindow().getAttributes(); 
		params.width = width; 
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;  
		getWindow().setAttributes(params); 
	}
	


	/**
	 * 
	 * @param count 选择的购买数量
	 */
	public void show(int count) {
		show();
		// The setText below goes through the watcher, so a value above MAX_COUNT, or 0 without
		// canZero, is corrected and count is changed to match.
		this.count = count;
		initCount = count;
		
		countEdt.setText(String.valueOf(count));
		countEdt.setFocusable(true);
		countEdt.setFocusableInTouchMode(true);
		countEdt.requestFocus();
		// The whole value is selected, so typing replaces it.
		countEdt.selectAll();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) countEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(countEdt, 0);

		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}
	
	public void hideSystemKeyBoard(){
		InputMethodManager imm = (InputMethodManager) countEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(countEdt.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
                case R.id.cancel:
                	hideSystemKeyBoard();
                	// Cancel drops any edits and reports the quantity given to show(int).
                	count=initCount;
        			dismiss();
					if(clickItemListen != null){
						clickItemListen.cancelClick(count);
					}
                	break;
                case R.id.confirm:
                	hideSystemKeyBoard();
                	// Confirm does nothing while the field is empty.
                	if(!StringUtils.isEmpty(countEdt.getText().toString())){
                		dismiss();
					    if(clickItemListen!=null){
					    	clickItemListen.confirmClick(count);
					    }
                	}

					break;
                case R.id.goods_count_plus_img:
                	String countStr = countEdt.getText().toString();
                	// An empty field counts from the current count; it is parsed as a long, and
                	// the increment stops at MAX_COUNT.
                	long countInt = StringUtils.isEmpty(countStr) ? count : Long.parseLong(countStr);

                	if (countInt < MAX_COUNT) {
                		countStr = String.valueOf(++countInt);
                		countEdt.setText(countStr);
                		countEdt.setSelection(countEdt.getEditableText().length());
                	}
                	break;
                case R.id.goods_count_minus_img:
                	String counMinustStr = countEdt.getText().toString();
                	int counMinustInt = Integer.parseInt(counMinustStr);
                	counMinustStr = String.valueOf(--counMinustInt);
                	countEdt.setText(counMinustStr);

                	// 光标移到最后  
                	countEdt.setSelection(countEdt.getEditableText().length());
                	break;
			}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String countStr = null;
		// With canZero, an empty field means 0; without it, an empty field means 1, and a typed 0
		// becomes 1. In both modes a value above MAX_COUNT is replaced with 10000, so typing 12000
		// gives 10000.
		if (canZero) {
			countStr = s.toString();			
			if (StringUtils.isEmpty(countStr)) {
				count = 0;
				minusBtn.setEnabled(false);
				return;
			}

			if ("0".equals(countStr)) {
				minusBtn.setEnabled(false);
			} else if (Integer.parseInt(countStr) > MAX_COUNT) {
				minusBtn.setEnabled(true);
				countStr = String.valueOf(MAX_COUNT);
				// This setText runs the watcher again on the capped text before the outer call
				// continues.
				countEdt.setText(String.valueOf(MAX_COUNT));
			} else {
				minusBtn.setEnabled(true);
			}
		} else {
			countStr = s.toString();
			if (StringUtils.isEmpty(countStr)) {
				minusBtn.setEnabled(false);
				count = 1;
				return;
			}

			if ("0".equals(countStr)) {
				minusBtn.setEnabled(false);
				countStr = "1";
				countEdt.setText(countStr);
			} else if (Integer.parseInt(countStr) > MAX_COUNT) {
				minusBtn.setEnabled(true);
				countStr = String.valueOf(MAX_COUNT);
				countEdt.setText(countStr);
			} else {
				minusBtn.setEnabled(true);
			}
		}

		// countStr already holds the corrected value, so count matches what the field shows.
		count = Integer.parseInt(countStr);

		countEdt.setSelection(countEdt.getEditableText().length());
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	public OnClickItemListen getClickItemListen() {
		return clickItemListen;
	}
	
	public void setClickItemListen(OnClickItemListen clickItemListen) {
		this.clickItemListen = clickItemListen;
	}

}
