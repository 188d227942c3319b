/*
 * Hosts the app's main screen: a four-page ViewPager driven by a bottom tab bar, a title bar that
 * changes with the selected page, and a drop-down for choosing or unbinding the current SN.
 * currentIndex ties the tabs, the pager and the title together, and setCurrentFragment is the
 * single place that updates all three, whether the user taps a tab or swipes. Logic singletons
 * report back through onMessageReceive: PersonalLogic reports update checks and the new-version
 * badge, and SnLogic reports unbind results. The "apk_content" preferences record the pending APK
 * download id, which decides whether another download may start.
 */
package com.renvenix.goloz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.goloz.GoloApplication;
import com.renvenix.goloz.R;
import com.renvenix.goloz.adapter.VisibleHintPagerAdapter;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.fragment.BaseFragment;
import com.renvenix.goloz.fragment.ContactFragment;
import com.renvenix.goloz.fragment.IndexFragment;
import com.renvenix.goloz.fragment.MineFragment;
import com.renvenix.goloz.fragment.SIMFragment;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.logic.sn.SnLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.WindowUtils;
import com.renvenix.goloz.upload.UpLoadLogic;
import com.renvenix.goloz.view.NormalDialog1;
import com.renvenix.goloz.view.NormalDialog1.OnClickItemListen;
import com.renvenix.goloz.view.UpdateDialog;
import com.renvenix.goloz.view.UpdateDialog.OnClickItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {
	
	/**
	 * Indexed by tab position, like strs; each array needs at least strs.length entries, or
	 * getResourceId falls back to 0.
	 */
	private TypedArray drawables, drawableSelects;
	private String[] strs;
	private int text_color, text_select_color, bottomHeight;
	
	/**
	 * -1 means no tab has been selected yet, which lets the first setCurrentFragment call through
	 * its guards.
	 */
	private int currentIndex = -1;
	
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private NormalDialog1 normalDialog;
	private UserInfoManager userInfoManager;
	private PopupWindow popupWindow;
	private LinearLayout linearLayout, bottomLayout;
	private PersonalLogic personalLogic;
	private UpdateDialog dialog1;
	private SharedPreferences sharedPreferences;
	private long id;
	private CompleteReceiver receiver;
	private SnLogic snLogic;
	/**
	 * Set only when the SN being unbound is the current one, so a successful unbind knows to
	 * switch SN afterwards.
	 */
	private String unBindSn = "";
	/**
	 * Set when the activity is created, so a back press within two seconds of start already counts
	 * as the second press.
	 */
	private Long firstTime = System.currentTimeMillis();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Clearing on every start drops any stale download_id, so an update download can begin
        // again after a restart.
        sharedPreferences = getSharedPreferences("apk_content", MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
        personalLogic = Singlton.getInstance(PersonalLogic.class);
    	// Subscribes to update-check results (265) and new-version badge changes (275); both
    	// arrive in onMessageReceive.
    	addListener(personalLogic, 265, 275);
    	receiver = new CompleteReceiver();
    	registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    	
        Singlton.getInstance(PersonalLogic.class).getAddresses();
        
        snLogic = Singlton.getInstance(SnLogic.class);
        // Event 3 carries the result of an unbind request started from the SN popup.
        addListener(snLogic, 3);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The version check runs on every resume, not just at creation, so a result can arrive
    	// each time the user returns to this screen.
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("vision_no", ApplicationConfig.APP_VERSION);
    	map.put("appid", ApplicationConfig.APP_ID);
    	map.put("is_test", "0");
    	personalLogic.checkUpdate(map);
    }
	
	@SuppressLint({ "InflateParams", "Recycle" })
	private void initViews() {
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		initView(R.string.app_name,
				R.layout.activity_main, new int[0]);
		title_left_layout.setBackgroundColor(resources.getColor(android.R.color.transparent));
		title_left_layout.setClickable(false);
		
		// The number of strings sets the number of tabs; each tab's index must match its page's
		// position in fragmentList.
		strs = resources.getStringArray(R.array.main_bottom_menu_text);
		text_color = resources.getColor(R.color.black);
		text_select_color = resources.getColor(R.color.txt_yellow_color);
		drawableSelects = resources.obtainTypedArray(R.array.main_bottom_menu_select_drawable);
		drawables = resources.obtainTypedArray(R.array.main_bottom_menu_default_drawable);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout);
		
		for (int i = 0; i < strs.length; i++) {
			View view = inflater.inflate(R.layout.single_bottom_layout, null);
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			
			TextView textView = (TextView) view.findViewById(android.R.id.text1);
			textView.setText(strs[i]);
			textView.setTextColor(text_color);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
			imageView.setBackgroundResource(drawables.getResourceId(i, 0));
			
			bottomLayout.addView(view, lp);
			// The tag carries the tab index to the shared click handler, which passes it to
			// setCurrentFragment.
			view.setTag(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentFragment((Integer) v.getTag());
				}
			});
		}
		
		// Stored for getBottomHeight; element 1 of the returned pair is the height.
		bottomHeight = WindowUtils.getViewWidhAndHeight(bottomLayout)[1];
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Pages are added in the order Index, Contact, SIM, Mine, which is the order the tabs, the
		// titles and rightClick rely on; SIM is page 2 and Mine is page 3.
		fragmentList = new ArrayList<Fragment>();
		try {
			Fragment order = BaseFragment.newInstance(null, IndexFragment.class);
			Fragment address = BaseFragment.newInstance(null, ContactFragment.class);
			Fragment mine = BaseFragment.newInstance(null, MineFragment.class);
			Fragment sim = BaseFragment.newInstance(null, SIMFragment.class);
			fragmentList.add(order);
			fragmentList.add(address);
			fragmentList.add(sim);
			fragmentList.add(mine);
			
			viewPager.setAdapter(new MyFragmentPagerAdapter(
					getSupportFragmentManager(), fragmentList));
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// A limit of 3 with four pages keeps every fragment alive while others are shown.
			viewPager.setOffscreenPageLimit(3);
			
			// With currentIndex at -1, this first call selects tab 0 and sets the initial title.
			setCurrentFragment(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The badge is the tab's text2 view; an index past the tab count or a missing text2 view is
	 * ignored. Hiding the badge also resets download_id to 0, so the next update prompt may start
	 * a new download.
	 */
	private void refreshBottomMenuMsgAlertShowOrGone(int index, boolean isShow) {
		if (bottomLayout != null && strs != null && strs.length > index) {
			if (bottomLayout.getChildAt(index) != null) {
				View view = bottomLayout.getChildAt(index);
				TextView textView = (TextView) view.findViewById(android.R.id.text2);
				if (textView != null) {
					textView.setVisibility(isShow ? View.VISIBLE : View.GONE);
				}
				
			}
		}
		if (!isShow) {
			sharedPreferences.edit().putLong("download_id", 0).commit();
		}
	}
	
	public int getBottomHeight() {
		return bottomHeight;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only an intent with no flags at all triggers a switch; any flag skips it.
			if (intent.getFlags() == 0)
				switchSN();
		}
	}
	
	/**
	 * Because && binds tighter than ||, the guard passes when both indices are non-negative or
	 * when nothing has been selected yet. Picking the current tab again leaves the pager and tab
	 * colours alone, but the title and right-hand menu are still refreshed.
	 */
	private void setCurrentFragment(int position) {
		if (currentIndex >= 0 && position >= 0 || currentIndex == -1) {
			if (bottomLayout != null) {
				int childCount = bottomLayout.getChildCount();
				// Both indices must be real children. Example: with four tabs and currentIndex 1,
				// position 3 passes, while position 4 or 1 skips the tab update.
				if (currentIndex < childCount && position < childCount && currentIndex != position) {
					viewPager.setCurrentItem(position);
					// The previous tab is restored to its default colour and icon before the new
					// one is highlighted; at startup there is no previous tab to restore.
					if (currentIndex != -1) {
						View view = bottomLayout.getChildAt(currentIndex);
						((TextView) view.findViewById(android.R.id.text1)).setTextColor(text_color);
						((ImageView) view.findViewById(R.id.image_view)).setBackgroundResource(drawables.getResourceId(currentIndex, 0));
					}
					View view = bottomLayout.getChildAt(position);
					((TextView) view.findViewById(android.R.id.text1)).setTextColor(text_select_color);
					((ImageView) view.findViewById(R.id.image_view)).setBackgroundResource(drawableSelects.getResourceId(position, 0));
					// Updated only after both tabs are drawn, so the title branch below reads the
					// new index.
					currentIndex = position;
				}
			}
			if (currentIndex == 0) {
				title_back_image.setVisibility(View.VISIBLE);
				List<Sn> sns = userInfoManager.getSns();
				// With no bound SN, the title is the app name and the left title area does nothing
				// when tapped.
				if (sns == null || sns.isEmpty()) {
					title_back_image.setVisibility(View.GONE);
					resetTitle(R.string.app_name);
					title_left_layout.setBackgroundColor(resources.getColor(android.R.color.transparent));
					title_left_layout.setOnClickListener(null);
				} else {
					Sn sn = userInfoManager.getCurSn();
					resetTitle(sn.getSn_number());
					title_left_layout.setBackgroundResource(R.drawable.common_selector);
					resetTitle(R.string.main_bottom_text1);
					title_back_image.setImageResource(R.drawable.switch_sn_up);
					// The left title area opens the SN picker only on page 0 when at least one SN
					// exists.
					title_left_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showPopup();
						}
					});
				}
			} else {
				title_back_image.setVisibility(View.GONE);
				if (currentIndex == 1) {
					resetTitle(R.string.main_bottom_text2);
				} else if (currentIndex == 2) {
					resetTitle(R.string.main_bottom_text6);
				} else if (currentIndex == 3) {
					resetTitle(R.string.main_bottom_text3);
				}
				title_left_layout.setBackgroundColor(resources.getColor(android.R.color.transparent));
				title_left_layout.setOnClickListener(null);
			}
		}
		// The right-hand menu entries set here are what rightClick's index refers to: page 1 has
		// one entry (add), page 2 has two (back, then refresh), and other pages have none.
		if (currentIndex == 1) {
			resetTitleRightMenu(R.string.add);
		} else if (currentIndex == 2) {
			resetTitleRightMenu(new String[]{"后退", "刷新"});
		} else {
			resetTitleRightMenu();
		}
	}
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// currentIndex picks the fragment and index picks the menu entry; the casts hold because
		// page 1 is a ContactFragment and page 2 a SIMFragment.
		switch (currentIndex) {
		case 1:
			switch (index) {
			case 0:
				((ContactFragment)fragmentList.get(currentIndex)).addContact();
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (index) {
			case 0:
				((SIMFragment)fragmentList.get(currentIndex)).goBack();
				break;
				
			case 1:
				((SIMFragment)fragmentList.get(currentIndex)).refreshView();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows nothing when no SN is bound. The window is built once and reused, but its rows are
	 * rebuilt on every call, so the list always reflects the current SNs and selection.
	 */
	private void showPopup() {
		final List<Sn> sns = userInfoManager.getSns();
		final Sn curSn = userInfoManager.getCurSn();
		if (sns != null && !sns.isEmpty()) {
			if (popupWindow == null) {
				ScrollView scrollView = new ScrollView(context);
				
				linearLayout = new LinearLayout(context);
				linearLayout.setBackgroundResource(R.color.white);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				scrollView.addView(linearLayout);
				
				// The width leaves room for the SN text plus the delete button's own width.
				int width = (int) resources.getDimension(R.dimen.dp_100) + resources.getDrawable(R.drawable.clear_btn).getIntrinsicWidth();
				
				popupWindow = new PopupWindow(scrollView,
						width, LayoutParams.WRAP_CONTENT, false);
				popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.flow_list_img_solid));
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
			}
			title_back_image.setImageResource(R.drawable.switch_sn_down);
			linearLayout.removeAllViews();
			int dp_1 = (int) resources.getDimension(R.dimen.dp_1);
			// One row per bound SN plus a final "bind" row
			final int size = sns.size() + 1;
			for (int i = 0; i < size; i++) {
				String text = (i < size - 1) ? sns.get(i).getSn_number() : getString(R.string.bind);
				// A row with empty text is skipped, but later rows still carry their loop index,
				// so their tags still match sns.
				if (!TextUtils.isEmpty(text)) {
					View view = inflater.inflate(R.layout.sn_list_item, null);
					TextView textView = (TextView) view.findViewById(android.R.id.text1);
					textView.setText(text);
					textView.setTag(i);
					// The current SN is drawn in the highlight colour; the bind row never matches
					// it.
					if (text.equals(curSn.getSn_number())) {
						textView.setTextColor(resources.getColor(R.color.txt_yellow_color));
					} else {
						textView.setTextColor(resources.getColor(R.color.black));
					}
					
					textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = (Integer) v.getTag();
							popupWindow.dismiss();
							// The last index always means the bind row, which opens binding with
							// type 2.
							if (position == size - 1) {
								Bundle bundle = new Bundle();
								bundle.putInt("type", 2);
								showActivity(context, BindGlogoBangActivity.class, bundle);
							} else {
								// Choosing the SN already in use does nothing; any other choice
								// sets it as current, triggers the switch, and closes the upload
								// connection.
								if (!sns.get(position).getSn_number().equals(userInfoManager.getCurSn().getSn_number())){
									userInfoManager.setCurIndex(position);
									switchSN();
									Singlton.getInstance(UpLoadLogic.class).connectionClose();
								}
							}
						}
					});
					
					View deleteView = view.findViewById(R.id.delete);
					
					if (i != size - 1) {
						deleteView.setVisibility(View.VISIBLE);
						// The SN number is kept on the delete button so the confirm dialog can
						// name it and send it to the unbind request.
						deleteView.setTag(text);
						deleteView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
								final String sn = (String) v.getTag();
								normalDialog = new NormalDialog1(context);
								normalDialog.setTitleString(sn);
								normalDialog.setContentString(R.string.unbind_sn_tishi);
								normalDialog.setClickItemListen(new OnClickItemListen() {
									@Override
									public void rightClick() {
										// Only unbinding the current SN sets unBindSn, which makes
										// the success handler switch to another SN.
										if (sn.equals(Singlton.getInstance(UserInfoManager.class).getCurSn()
												.getSn_number())) {
											unBindSn = sn;
										}
										normalDialog.dismiss();
										Map<String, String> map = new HashMap<String, String>();
										map.put("sn", sn);
										snLogic.unBindSn(map);
										startLoadDialog(R.string.unbinging);
									}
									
									@Override
									public void leftClick() {
										normalDialog.dismiss();
									}
								});
							}
						});
					} else {
						LinearLayout frameLayout = (LinearLayout) view;
						frameLayout.setGravity(Gravity.CENTER);
						
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						textView.setLayoutParams(params);
						textView.setGravity(Gravity.CENTER);
						
					}
					
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					linearLayout.addView(view, layoutParams);
					
					// Dividers go between rows only, so none follows the bind row.
					if (i != size - 1) {
						View view2 = new View(context);
						view2.setBackgroundResource(R.color.divider_line_color);
						LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp_1);
						linearLayout.addView(view2, params);
					}
				}
			}
			// The title arrow points down while the list is open and points up again once it
			// closes.
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					title_back_image.setImageResource(R.drawable.switch_sn_up);
				}
			});
			popupWindow.showAsDropDown(title_layout, (int) resources.getDimension(R.dimen.dp_10), (int) resources.getDimension(R.dimen.dp_5));
		}
	}
	
	/**
	 * Serves pages straight from the shared fragmentList, so list positions are pager positions.
	 */
	private class MyFragmentPagerAdapter extends VisibleHintPagerAdapter {

		List<Fragment> list;
		
		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.list = fragmentList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
	}
	
	private class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swipes go through the same path as tab taps, keeping the tabs and title in step with
			// the pager.
			setCurrentFragment(position);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed (true is returned) in both branches; only other keys reach the
			// default handling.
			Activity activity = GoloActivityManager.create().topActivity();
			if (activity instanceof MainActivity) {
				// A second back press within two seconds sends the app to the background
				Long secondTime = System.currentTimeMillis();
				// Example: presses at t and t+1500 ms send the task to the background, while a
				// second press at t+2500 ms only shows the toast again and restarts the window.
				if(secondTime - firstTime > 2000){
					showToast(R.string.another_click_to_quit);
					firstTime = secondTime;
				}else{
					moveTaskToBack(true);
				}
			} else {
				// If another tracked activity is on top, back finishes that one through the
				// activity manager rather than leaving this screen.
				GoloActivityManager.create().finishActivity();
			}
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	@Override
	public void onMessageReceive(Object object, int what, Object... arg) {
		// Any message from either logic dismisses the loading dialog, including the one started
		// for unbinding.
		dismissDialog();
		if (object instanceof PersonalLogic) {
			switch (what) {
			case 265:
				// Update results are handled only while this screen is in front; otherwise the
				// result is dropped.
				if (GoloActivityManager.create().topActivity() instanceof MainActivity) {
					int requestCode = Integer.parseInt(arg[0].toString());
					if (requestCode == 0) {
						try {
							JSONObject object2 = (JSONObject) arg[1];
							if (object2 != null) {
								// Fired before the fields are read, so the Mine badge shows even
								// if a missing key later makes getString throw and the dialog is
								// never built.
								personalLogic.fireEvent(275, true);
								String vision_no = object2.getString("vision_no");
								String remark = object2.getString("remark");
								final String url = object2.getString("url");
								if (dialog1 != null && dialog1.isShowing()) {
									dialog1.dismiss();
								}
								// A new UpdateDialog replaces any one still showing, and the
								// offered version is saved.
								sharedPreferences.edit().putString("version_no", vision_no).commit();
								dialog1 = new UpdateDialog(context);
								dialog1.setTitleString(String.format(resources.getString(R.string.check_update), vision_no));
								dialog1.setContentString(String.format(resources.getString(R.string.check_update_sugguest), remark));
								dialog1.setClickItemListener(new OnClickItemListener() {
									@Override
									public void rightClick() {
										dialog1.dismiss();
										// The APK is saved to external storage, so nothing is
										// queued unless that storage is mounted.
										boolean isExistSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
										if (!isExistSD) {
											showToast(R.string.no_sd);
										} else {
											long downloadId = sharedPreferences.getLong("download_id", 0);
											// A non-zero id means a download is already queued; it
											// is reset by restarting the app or hiding the badge.
											if (downloadId != 0) {
												showToast(R.string.new_version_downloading);
											} else {
												File file = new File(ApplicationConfig.APK_PATH);
												if (!file.exists()) {
													file.mkdirs();
												}
												DownloadManager dowManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
												Uri uri = Uri.parse(url);
												DownloadManager.Request request = new Request(uri);
												request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
												request.setShowRunningNotification(true);
												request.setTitle(ApplicationConfig.packageName);
												request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
												// The file goes into this app's external files area,
												// under the configured APK path, as goloZ.apk.
												request.setDestinationInExternalFilesDir(context, ApplicationConfig.APK_PATH, "goloZ.apk");
												try {
													id = dowManager.enqueue(request);
													// Saved only once enqueue succeeds, so a failed
													// enqueue leaves downloads allowed.
													sharedPreferences.edit().putLong("download_id", id).commit();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
									
									@Override
									public void leftClick() {
										dialog1.dismiss();
									}
								});
									
								
							} else {
								// A null payload means no update: the badge is hidden and every
								// saved key, download_id and version_no included, is cleared.
								personalLogic.fireEvent(275, false);
								sharedPreferences.edit().clear().commit();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 275:
				// arg[0] must be a Boolean; tab 3 is the Mine tab.
				boolean isNew = (Boolean) arg[0];
				refreshBottomMenuMsgAlertShowOrGone(3, isNew);
				break;
			default:
				break;
			}
		} else if (object instanceof SnLogic) {
			switch (what) {
			case 3:
				int requestCode = Integer.parseInt(arg[0].toString());
				if (requestCode == 0) {
					List<Sn> sns = Singlton.getInstance(UserInfoManager.class).getSns();
					// After a successful unbind, if no SN is left the user is logged out rather
					// than left on an empty screen.
					if (sns == null || sns.isEmpty()) {
						GoloApplication.loginOut();
					} else {
						showToast(R.string.unbind_successful);
						if (!Utils.isEmpty(unBindSn)) {
							switchSN();
						}
					}
				} else {
					showToast(R.string.unbind_fail);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// IllegalArgumentException is caught so that finishing after the receiver is already
		// unregistered does not crash.
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	private void switchSN() {
		// Event 4 goes to UserInfoManager's listeners, which respond to the current SN change.
		userInfoManager.fireEvent(4);
	}
}
