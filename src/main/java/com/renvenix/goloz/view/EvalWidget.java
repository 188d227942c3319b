/*
 * Shows a product's review summary and a paged review list in a pull-up-to-load scroll view. The
 * caller first calls onCreateView, which inflates the layout and shows zero placeholders, and then
 * loadDataFirst. That call fetches the summary, whose first page of reviews starts listData. Each
 * pull-up then raises page and appends the next page through loadData. Both requests check for
 * stateCode 4 and a non-null result before they use the data, and setAdapter makes the one adapter
 * show whichever list it was last given.
 */
package com.renvenix.goloz.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.EvalEntry;
import com.renvenix.goloz.entity.EvalListEntity;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.interfaces.o2o.EvalInterface;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class EvalWidget implements OnRefreshListener2<ScrollView>{
	
	private Context context;
	private EvalInterface evalInter;
	
	private View view;
	private TextView goodsEvalTvw,evalCountTvw;
	private String goodsId = null;
	/**
	 * Null until the first list arrives; loadData uses null to tell "nothing loaded yet" (error
	 * view) apart from "no more pages" (toast).
	 */
	private ArrayList<EvalEntry> listData = null;
	private ListViewForScrollView mListView;
	private ListAdapter adapter;
	private PullToRefreshScrollView scrollView;
	private LinearLayout contentLyt;
	/**
	 * Sent as the offset parameter; reset to 0 by loadDataFirst and raised by one on each pull-up.
	 */
	private int page = 0;
	private View loadAllView,progressBar;
	private TextView textView1,textView2;
	/**
	 * Passed to Utils.getSpannBuilder together with the percentage text that should stand out in
	 * the good-review line.
	 */
	private int color = Color.RED;

	public EvalWidget (Context context){
		this.context = context;
		evalInter = new EvalInterface(context);
	}
	
	/**
	 * Must run before any other method that touches views, because it assigns all view fields and
	 * the pull-up listener.
	 */
	public View onCreateView(String goodsId){
		this.goodsId = goodsId;
		view = LayoutInflater.from(context).inflate(R.layout.eval_list, null);
		
		goodsEvalTvw = (TextView) view.findViewById(R.id.good_eval);
		evalCountTvw = (TextView) view.findViewById(R.id.eval_count);
		mListView = (ListViewForScrollView) view.findViewById(R.id.listView);
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.refreshView);
		scrollView.setMode(Mode.PULL_FROM_END);
		scrollView.setOnRefreshListener(this);
		contentLyt = (LinearLayout) view.findViewById(R.id.content_lyt);
		loadAllView = view.findViewById(R.id.load_base_progress_all_layout);
		progressBar = view.findViewById(android.R.id.progress);
		textView1 = (TextView) view.findViewById(android.R.id.text1);
		textView2 = (TextView) view.findViewById(android.R.id.text2);
		
		// Placeholder of 0% and 0 reviews shown until getEvalTop returns.
		String str = String.format(context.getString(R.string.good_eval_str), "0%");
		goodsEvalTvw.setText(Utils.getSpannBuilder(color, str, new String[]{"0%"}));
		evalCountTvw.setText(String.format(context.getString(R.string.eval_count_str),  "0"));
		
		return view;
	}
	
	/**
	 * With is true, shows the loading layout with the spinner, hides the second text, and shows
	 * the first text only if a resource id was passed; with is false, it only swaps back to the
	 * content.
	 */
	public void showLoadView(boolean is, int... resId){
		loadAllView.setVisibility(is ? View.VISIBLE : View.GONE);
		contentLyt.setVisibility(is ? View.GONE : View.VISIBLE);
		if (is) {
			progressBar.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.GONE);
			if (is && resId.length > 0) {
				textView1.setVisibility(View.VISIBLE);
				textView1.setText(resId[0]);
			} else {
				textView1.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the error layout without the spinner; resId[0] fills the first text and resId[1] the
	 * second. If no ids are passed, both texts keep their earlier state.
	 */
	public void showLoadErrorView(boolean is, int... resId){
		loadAllView.setVisibility(is ? View.VISIBLE : View.GONE);
		contentLyt.setVisibility(is ? View.GONE : View.VISIBLE);
		if (is) {
			progressBar.setVisibility(View.GONE);
			if (is && resId.length > 0) {
				if (resId.length > 0) {
					textView1.setText(resId[0]);
					textView1.setVisibility(View.VISIBLE);
				} else {
					textView1.setVisibility(View.GONE);
				}
				
				if (resId.length > 1) {
					textView2.setVisibility(View.VISIBLE);
					textView2.setText(resId[1]);
				} else {
					textView2.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Starts over from offset 0 and drops the old list before the summary request refills it.
	 */
	public void loadDataFirst(){
		page = 0;
		resetListData();
		getEvalTop();
	}
	
	private void initTopView(EvalListEntity result) {
		if (result != null) {
			String str = String.format(context.getString(R.string.good_eval_str), result.getGoodsEval());
			goodsEvalTvw.setText(Utils.getSpannBuilder(color, str, new String[]{result.getGoodsEval()}));
			evalCountTvw.setText(String.format(context.getString(R.string.eval_count_str), result.getEvalCount()));
			// listData gets its own copy of the summary's first page, and later pages are appended
			// to that copy.
			ArrayList<EvalEntry> list = result.getList();
			if (list != null) {
				listData = new ArrayList<EvalEntry>(list);
				setAdapter(list);
			}
		} else {
			goodsEvalTvw.setText(String.format(context.getString(R.string.good_eval_str), "0%"));
			evalCountTvw.setText(String.format(context.getString(R.string.eval_count_str),  "0"));
		}
	}
	
	public void loadData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("holder_id", goodsId);
		param.put("type", "6");
		param.put("offset", String.valueOf(page));
		param.put("length", "10");

		evalInter.getGoodsEvalList(param, new HttpResponseEntityCallBack<ArrayList<EvalEntry>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<EvalEntry> result) {
				// The pull indicator is stopped first, whatever the outcome.
				scrollView.onRefreshComplete();
				if (stateCode == 4 && result != null) {
					if (listData == null) { 
						listData = new ArrayList<EvalEntry>();
					}
					listData.addAll(result);
					setAdapter(listData);
					
				} else {
					// A failed or empty response before anything is loaded shows the error view;
					// once a list exists, it shows only a no-more-data toast.
					if (listData == null) {
						showLoadErrorView(true, R.string.load_data_null);
					} else {
						Toast.makeText(context, R.string.load_more_null, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	private void getEvalTop() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("holder_id", goodsId);
		params.put("type", "6");
		params.put("length", "10");
		evalInter.getCustomerEvaluate(params, new HttpResponseEntityCallBack<EvalListEntity>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, EvalListEntity result) {
				// On failure the placeholder summary stays unchanged.
				if (stateCode == 4 && result != null) {
					initTopView(result);
				}
			}
			
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page++;
		loadData();
	}
	
	/**
	 * The first call creates the adapter and later calls swap its data; listData holds the
	 * summary's page and the pages loaded after it.
	 */
	private void setAdapter(ArrayList<EvalEntry> data) {
		if (adapter == null) {
			adapter = new ListAdapter(data);
			mListView.setAdapter(adapter);
		} else {
			adapter.updateData(data);
		}
	}
	
	 public class EvalHolder {
	    	public TextView userIdTvw,evalDateTvw,evalContentTvw;
	    	public RatingBar evalRating;
	    }
	 
		private class ListAdapter extends BaseAdapter{

			private ArrayList<EvalEntry> data = null;

			public ListAdapter(ArrayList<EvalEntry> data) {
				this.data = data;
			}
			
			public void updateData(ArrayList<EvalEntry> data) {
				this.data = data;
				notifyDataSetChanged();
			}
			
			@Override
			public int getCount() {
				return data!= null ? data.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				// Returns null for an empty or absent list instead of indexing into it.
				return data != null && data.size() > 0 ?  data.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				EvalHolder h = null;
				// View-holder reuse: a new row inflates and stores its child views in the tag, and
				// a recycled row reads them back.
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(R.layout.eval_item, parent, false);
					h = new EvalHolder();
					h.userIdTvw = (TextView) convertView.findViewById(R.id.user_id);
					h.evalDateTvw = (TextView) convertView.findViewById(R.id.data_time);
					h.evalContentTvw = (TextView) convertView.findViewById(R.id.eval_content_id);
					h.evalRating = (RatingBar) convertView.findViewById(R.id.rating_bar);
					convertView.setTag(h);
				}else{
					h = (EvalHolder) convertView.getTag();
				}
				
				EvalEntry entity = data.get(position);
				if (entity != null) {
					h.userIdTvw.setText(formatUserId(entity.getPhoneNum()));
					// The entry's time is taken as seconds, multiplied by 1000 to milliseconds,
					// and formatted as a date.
					h.evalDateTvw.setText(DateUtil.formatGMTUnixTime(Utils.parserString2Number(entity.getTime(), Long.class) * 1000l, "yyyy-MM-dd"));
					h.evalContentTvw.setText(entity.getContent());
					h.evalRating.setRating(Utils.parserString2Number(entity.getRating(), Float.class));
				}
				return convertView;
			}
			
			/**
			 * Replaces the characters at indexes 3 to 6 with '*', so "13812345678" becomes
			 * "138****5678" and "12345" becomes "123**". Values of two characters or fewer come
			 * back unchanged, and values StringUtils.isEmpty calls empty come back as "".
			 */
			private String formatUserId(String phonNum){
				if (!StringUtils.isEmpty(phonNum)) {
					if (phonNum.length() > 2) {
						StringBuffer sb = new StringBuffer();
						int len = phonNum.length();
						for (int i = 0; i < len; i++) {
							if (i >= 3 && i <= 6) {
								sb.append("*");
								continue;
							}
							sb.append(phonNum.charAt(i));
						}
						phonNum = sb.toString();
					}
				} else {
					phonNum = "";
				}
				return phonNum;
			}
		}
		
		/**
		 * Clearing before notifying lets an adapter that holds this same list redraw empty; the
		 * field is then set to null so the next response starts a new list.
		 */
		public void resetListData() {
			if (listData != null) {
				listData.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listData = null;
			}
		}
}
