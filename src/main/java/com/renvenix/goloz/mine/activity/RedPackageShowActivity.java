/*
 * Shows the details of one red package. initData reads the package fields from the intent extras,
 * asks the shared RedLogic for its details and shows a loading view. initViews then fills the
 * header from those fields. RedLogic replies through onMessageReceive: event 5 carries the details
 * (counts, status, draw list, comments), and event 6 carries the result of posting a comment. Each
 * time the lists change, a new adapter is bound. initData must run before initViews, because
 * initViews formats name, amount and time.
 */
package com.renvenix.goloz.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.HongbaoComments;
import com.renvenix.goloz.entity.HongbaoDetails;
import com.renvenix.goloz.entity.RedEntity;
import com.renvenix.goloz.logic.red.RedLogic;
import com.renvenix.goloz.redevent.adapter.RedPackageCommentAdapter;
import com.renvenix.goloz.redevent.adapter.RedPackageDetailsAdapter;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;
import com.renvenix.goloz.view.ListViewForScrollView;
import com.renvenix.goloz.view.RoundImageView;
import com.renvenix.goloz.view.ShareActivity;
import com.renvenix.goloz.view.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPackageShowActivity extends BaseActivity {
	private RedPackageDetailsAdapter detailsAdapter;
	private RedPackageCommentAdapter commentAdapter;
	/**
	 * Replaced on every event-5 reply; comments also grows on event 6 when the current user's
	 * comment is added.
	 */
	private List<HongbaoDetails> drawlist;
	private List<HongbaoComments> comments;
	
	private RedLogic redLogic;
	private ListViewForScrollView lv_red_details_user,lv_hongbao_comment_user;
	private RedEntity result;
	private String num,drawnum,rpId,amount,time,logo,name,title;
	private TextView red_package_count ,red_package_total_count,red_package_time,red_package_comment ,red_package_title2;
	private EditText edt_hongbao_comment;
	private RelativeLayout rl_red_package_comment;
	private Button bt_red_package_more,bt_red_package_commit;
	private RoundImageView red_package_icon;
	private String status;
	private List<HongbaoDetails> detailsList = new ArrayList<HongbaoDetails>();
	private SimpleDateFormat sdf;
	private String uid,red_count;
	/**
	 * Collects the current user's comments accepted on this screen; the contains check keeps the
	 * same comment (by equals) from being added twice.
	 */
	private List<HongbaoComments> comments2 = new ArrayList<HongbaoComments>();
	/**
	 * Set when a comment is sent and cleared on the event-6 reply, so repeated taps send one
	 * request at a time.
	 */
	private boolean isCommit = false;
	
	private FinalBitmap bitmapUtils;
	private BitmapDisplayConfig displayConfig;
	
	private ShareDialog shareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.red_details, R.layout.aamsg_red_package_noti);
		resetTitleRightMenu(R.string.channel_share);
		redLogic = Singlton.getInstance(RedLogic.class);
		// Subscribes to RedLogic events 5 (details loaded) and 6 (comment sent), both handled in
		// onMessageReceive.
		addListener(redLogic, 5, 6);
		initData();
		initViews();
	}
	
	private void initData() {
		Intent intent = getIntent();
    	Bundle bundle = intent.getExtras();
    	// Without extras every field stays null, and the request goes out with a null rpid.
    	if (bundle != null) {
    		rpId = bundle.getString("rpId");
    		amount = bundle.getString("amount");
    		time = bundle.getString("time");
    		logo = bundle.getString("logo");
    		name = bundle.getString("name");
    		title = bundle.getString("title");
		}
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("rpid", rpId);
		redLogic.getRedEntityDetails(params);
		showLoadView(true, R.string.loading);
	}
	private void initViews() {
		red_package_count = (TextView) findViewById(R.id.red_package_count);
		red_package_total_count = (TextView) findViewById(R.id.red_package_total_count);
		red_package_time = (TextView) findViewById(R.id.red_package_time);
		red_package_comment = (TextView) findViewById(R.id.red_package_comment);
		red_package_title2 = (TextView) findViewById(R.id.red_package_title2);
		red_package_title2.setText(String.format(getResources().getString(R.string.hongbao_title2), name));
		red_count = resources.getString(R.string.red_count);
		red_package_count.setText(String.format(red_count,amount));
		sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		// time holds Unix seconds, so it is scaled to milliseconds, e.g. "90" becomes 90000 ms; a
		// null or non-numeric value throws NumberFormatException here.
		red_package_time.setText(sdf.format(new Date(Long.parseLong(time)*1000)));
		
		lv_red_details_user = (ListViewForScrollView) findViewById(R.id.lv_red_details_user);
		lv_hongbao_comment_user = (ListViewForScrollView) findViewById(R.id.lv_hongbao_comment_user);
		rl_red_package_comment = (RelativeLayout) findViewById(R.id.rl_red_package_comment);
		edt_hongbao_comment = (EditText) findViewById(R.id.edt_hongbao_comment);
		edt_hongbao_comment.clearFocus();
		bt_red_package_more = (Button) findViewById(R.id.bt_red_package_more);
		bt_red_package_commit = (Button) findViewById(R.id.bt_red_package_commit);
		red_package_icon = (RoundImageView) findViewById(R.id.red_package_icon);
		// Lets a long comment scroll inside the box, with the scrollbar always shown.
		edt_hongbao_comment.setMovementMethod(ScrollingMovementMethod.getInstance());   
		edt_hongbao_comment.setScrollbarFadingEnabled(false); 
		
		bt_red_package_more.setOnClickListener(this);
		bt_red_package_commit.setOnClickListener(this);
		
		red_package_comment.setText(title);
		bitmapUtils = new FinalBitmap(this);
		bitmapUtils.configDiskCacheSize(100);
		bitmapUtils.configMemoryCachePercent(0.2f);
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadfailDrawable(getResources().getDrawable(R.drawable.load_fail));
		displayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.load_fail));
		bitmapUtils.display(red_package_icon, logo);
	}
	
	@Override
	protected void rightClick(int rightIndex) {
		super.rightClick(rightIndex);
		Intent intent = new Intent();
		intent.setClass(this, ShareActivity.class);
		intent.putExtra("eventType", "2");
		intent.putExtra("logo",logo); 
		intent.putExtra("amount",amount);
		intent.putExtra("name",name);
		intent.putExtra("title",title);
		showActivity(this, intent);
	}
	
	/**
	 * Builds a fresh adapter over drawlist each call and passes bool through: false on first load,
	 * true after the more button. Does nothing while drawlist is null.
	 */
	public void setDetailsAdapter(boolean bool){
		if (drawlist != null) {
			detailsAdapter = new RedPackageDetailsAdapter(context, drawlist,bool);
			lv_red_details_user.setAdapter(detailsAdapter);
		}
	}
	/**
	 * Rebinds the comment list from comments; a no-op while comments is null.
	 */
	public void setCommentAdapter(){
		if (comments != null) {
			commentAdapter = new RedPackageCommentAdapter(context, comments);
			lv_hongbao_comment_user.setAdapter(commentAdapter);
		}
	}
	
	@Override
	protected void onErrorClick() {
		super.onErrorClick();
		Map<String, String> params = new HashMap<String, String>();
    	params.put("rpid", rpId);
		redLogic.getRedEntityDetails(params);
    	showLoadView(true, R.string.loading);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof RedLogic) {
			switch (eventID) {
			case 5:
				showLoadView(false);
				// A null entity or a null draw list shows the failure view, whose tap leads to
				// onErrorClick.
				result = (RedEntity) args[0];
				if (result != null ) {
					num = result.getRpnum();
					drawnum = result.getRpdrawnum();
					status = result.getRpstatus();
					drawlist = result.getDrawlist();
					comments = result.getComments();
					if (drawlist!= null) {
						// Status 1 hides the comment input row; a non-numeric status throws here.
						if (!StringUtils.isEmpty(status) && Integer.parseInt(status) == 1) {
							rl_red_package_comment.setVisibility(View.GONE);
						}
						if (!StringUtils.isEmpty(num) && !StringUtils.isEmpty(drawnum)) {
							// For example drawnum "3" and num "10" give "已领取3/10".
							red_package_total_count.setText("已领取"+drawnum+"/"+num);
						}
						setDetailsAdapter(false);
						setCommentAdapter();
					}else{
						showLoadFailView(R.string.load_failure,R.string.click_refresh);
					}
				}else{
					showLoadFailView(R.string.load_failure,R.string.click_refresh);
				}
				break;
				
			case 6:
				result =  (RedEntity) args[0];
				// Only the first comment in the reply is checked.
				if (result != null && !result.getComments().isEmpty()) {
					HongbaoComments comment = result.getComments().get(0);
					uid = comment.getUid();
					// Both ids are parsed as ints; the row is hidden only when the returned
					// comment belongs to the logged-in user.
					if (Integer.parseInt(uid) == Integer.parseInt(ApplicationConfig.getUserId())) {
						rl_red_package_comment.setVisibility(View.GONE);
						if(!comments2.contains(comment)){
							comments2.add(comment);
							if (comments == null) {
								comments = new ArrayList<HongbaoComments>();
							}
							// Puts the whole of comments2 at the head of comments, so the user's
							// own comments show first.
							comments.addAll(0, comments2);
							setCommentAdapter();
						}
					}
				}
				// Reset whether or not the comment was accepted, so the user can send again.
				isCommit = false;
				break;
				
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_red_package_more:
			setDetailsAdapter(true);
			// INVISIBLE hides the button but keeps its layout space.
			bt_red_package_more.setVisibility(View.INVISIBLE);
			break;
		case R.id.bt_red_package_commit:
			if (!isCommit) {
				Map<String, String> params = new HashMap<String, String>();
		    	params.put("rpid", rpId);
		    	// The edit text is sent as typed, including when it is empty.
		    	params.put("message", edt_hongbao_comment.getText().toString());
				redLogic.sendRedComment(params);
				isCommit = true;
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears adapters and the bitmap cache and stops pending image tasks.
		if(detailsAdapter != null ){
			detailsAdapter.clear();
		}
		if(commentAdapter != null ){
			commentAdapter.clear();
		}
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
	}
}
