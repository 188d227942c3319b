/*
 * Builds and immediately shows a bottom-anchored dialog that lays out the given strings as a grid
 * of equal square text cells, nine per row. Cell size is worked out from the screen width so the
 * nine cells and their gaps fill the inner width. Clicking a cell passes its string to the
 * listener and does not close the dialog.
 */
package com.renvenix.goloz.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.WindowUtils;

@SuppressLint("NewApi")
public class CarCardDialog extends Dialog {
	
	private OnCardItemClickListener onCardItemClickListener;
	private int dp_10 ,dp_5,px_16;
	
	public CarCardDialog(Context context, final String[] card,OnCardItemClickListener cardItemClickListener) {
		super(context);
		onCardItemClickListener = cardItemClickListener;
		dp_10 = (int)context.getResources().getDimension(R.dimen.dp_10);
		dp_5 = (int)context.getResources().getDimension(R.dimen.dp_5);
		px_16 = (int)context.getResources().getDimension(R.dimen.px_16);
		
		
		int width  = WindowUtils.getScreenWidthAndHeight()[0] - dp_10 * 2; // -左右对话框各10dp间距 
		// Example with dp_10 = 20px and dp_5 = 10px on a 1080px screen: width = 1040 and sWidth =
		// (1040 - 40 - 80) / 9 = 102 after integer division, so a few pixels can be left over on
		// the right.
		final int sWidth = (width - dp_10*2 - dp_5 * 8)/9; //-各选项间竖向间距8*5dp,-对话框左右内边距各10dp
		final int column = 9; //最大列数
		
		RelativeLayout winView = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		winView.setLayoutParams(layoutParams);
		winView.setBackground(context.getResources().getDrawable(R.drawable.corners_dialog_bg));
		winView.setPadding(dp_10, dp_10, dp_10, dp_10);
		winView.removeAllViews();
		
		for (int i = 0; i < card.length; i++) {
			TextView textView =  new TextView(context);
			textView.setTag(i);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sWidth,sWidth);
			textView.setBackground(context.getResources().getDrawable(R.drawable.corners_gray_bg));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px_16);
			textView.setTextColor(context.getResources().getColor(R.color.black));
			// Ids start at 1 because RelativeLayout treats an anchor id of 0 as no anchor, and the
			// rules below find cell i by the id i+1.
			textView.setId(i+1);
			textView.setText(card[i]);
			
			
			if(i>0){
				// From the tenth cell on, each cell sits under the cell nine places earlier, in
				// the same column one row up; cells 1 to 8 chain right from the cell before them;
				// cell 0 keeps the top-left default.
				if (i >= column) {
					params.addRule(RelativeLayout.ALIGN_LEFT, textView.getId() - column);
					params.addRule(RelativeLayout.BELOW, textView.getId() - column); 
					params.topMargin = dp_5;
					// Only the cell at index 27, the first cell of the fourth row, gets space
					// below it.
					if(i==27){
						params.bottomMargin = dp_5;
					}
				} else {
					params.addRule(RelativeLayout.ALIGN_TOP,textView.getId() - 1);
					params.addRule(RelativeLayout.RIGHT_OF,textView.getId() - 1);
					params.leftMargin = dp_5;
				}
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					onCardItemClickListener.setOnCardItemClickListener(card[tag]);
				}
			});
			winView.addView(textView,params);
		}
		
		setCanceledOnTouchOutside(true);
		// This must run before setContentView, because a window rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(winView);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = getWindow().getAttributes(); 
		params.width = width; 
		params.height = LayoutParams.WRAP_CONTENT;
		params.y = dp_10;
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setAttributes(params); 
		// Creating the dialog also shows it.
		show();
	}

	public interface OnCardItemClickListener {
		public void setOnCardItemClickListener(String card);
	}

}
