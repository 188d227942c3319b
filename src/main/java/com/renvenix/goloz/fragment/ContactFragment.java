/*
 * Shows the current user's contacts in a sorted RecyclerView, grouped under sort-key headers, with
 * a letter side bar and a search box. Loading goes through the shared ContactLogic: loadContact
 * sends the request, and event 1 in onMessageReceive reads the contacts from UserInfoManager and
 * rebuilds the adapter. A long press asks whether to delete a contact, and the result comes back
 * as event 3. Typing in the search box turns on search mode and filters the full list sns into
 * searchSns; clearing the box shows the full list again. Results are only handled while the page
 * is visible to the user.
 */
package com.renvenix.goloz.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.contact.ContactEditActivity;
import com.renvenix.goloz.contact.ContactOperationActivity;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.contact.ContactLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;
import com.renvenix.goloz.view.ClearEditText;
import com.renvenix.goloz.view.NormalDialog1;
import com.renvenix.goloz.view.RoundImageView;
import com.renvenix.goloz.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通讯录fragment
 *
 */
public class ContactFragment extends ViewPagerFragment implements SideBar.OnTouchingLetterChangedListener,
		TextWatcher {
	private MyAdapter myAdapter;
	private List<Sn> sns;
	private Sn curContactSn;
	private RecyclerView recyclerView;
	private SideBar sideBar;
	private TextView textView;
	private ContactLogic contactLogic;
	private ClearEditText searchEdit;
	/**
	 * True after a load returned contacts; while it is true, reloads skip the loading view so the
	 * list stays on screen.
	 */
	private boolean isRequest;
	private List<Sn> searchSns;
	/**
	 * True while the search box holds text; it decides whether a delete refreshes searchSns or the
	 * full list.
	 */
	private boolean serachMode;
	private BitmapDisplayConfig displayConfig;
	private FinalBitmap finalBitmap;
	private UserInfoManager userInfoManager;
	/**
	 * Holds the last setUserVisibleHint value; onResume and onMessageReceive both check it.
	 */
	private boolean isVisibleToUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = loadView(R.layout.sort_list_layout, container);
		searchEdit = (ClearEditText) view.findViewById(android.R.id.edit);
		searchEdit.addTextChangedListener(this);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		sideBar = (SideBar) view.findViewById(R.id.sidebar);
		textView = (TextView) view.findViewById(android.R.id.text1);
		sideBar.setTextView(textView);
		sideBar.setOnTouchingLetterChangedListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		bodyView.setVisibility(View.GONE);
		contactLogic = Singlton.getInstance(ContactLogic.class);
		// Events 1 (contact list) and 3 (delete result) from ContactLogic are routed to
		// onMessageReceive.
		addListener(contactLogic, 1,
				3);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		finalBitmap = new FinalBitmap(context);
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadfailDrawable(resources
				.getDrawable(R.drawable.square_default_head));
		displayConfig.setLoadingDrawable(resources
				.getDrawable(R.drawable.square_default_head));
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser && isAdded()) {
			loadContact();
		} else {
			// Leaving the page clears any search text, so afterTextChanged ends search mode and
			// shows the full list again.
			if (searchEdit != null && !Utils.isEmpty(searchEdit.getText().toString())) {
				searchEdit.setText("");
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on resume only when this page is the visible one, so hidden pages send no
		// request.
		if (isVisibleToUser) {
			loadContact();
		}
	}
	/**
	 * 通讯录分类显示
	 */
	public void loadContact() {
		if (!isRequest) {
			showLoadView(true, R.string.loading);
		}
		Map<String, String> params = new HashMap<String, String>();
		contactLogic.getCursnContacts(params);
	}

	/**
	 * 设置联系人列表
	 * @param tempSns
	 */
	private void setAdapter(final List<Sn> tempSns) {
		// Results that arrive after the fragment is detached are ignored.
		if (isAdded()) {
			showLoadView(false);
		}else {
			return;
		}
		// Sorts the given list in place, so sns or searchSns itself is reordered; the row
		// callbacks below index into this same list.
		Collections.sort(tempSns);
		if (recyclerView != null) {
			// A new adapter is built on every call, and its click listeners are set in the same
			// call that attaches it, so the holders created on the next layout receive them.
			myAdapter = new MyAdapter(tempSns);
			recyclerView.setAdapter(myAdapter);
			myAdapter
					.setOnItemLongClickListener(new MyItemOnLongClickListener() {
						@Override
						@SuppressLint("ResourceAsColor")
						public void onItemOnLongClick(View view, int position) {
							final Sn tempSn = tempSns.get(position);
							curContactSn = tempSn;
							final Sn curSn = Singlton.getInstance(
									UserInfoManager.class).getCurSn();
							final NormalDialog1 normalDialog1 = new NormalDialog1(
									getActivity());
							normalDialog1.setTitleString(curContactSn
									.getNick_name());
							normalDialog1.setContentString(R.string.delete_tishi);
							normalDialog1
									.setOkTextColor(R.color.txt_red_color);
							normalDialog1
									.setClickItemListen(new NormalDialog1.OnClickItemListen() {
										@Override
										public void rightClick() {
											normalDialog1.dismiss();
											// Deletion sends the current user's uid, and the
											// contact's uid as fuid; the outcome arrives as event
											// 3 in onMessageReceive.
											Map<String, String> params = new HashMap<String, String>();
											params.put(
													"uid",
													curSn.getSn_uid());
											params.put(
													"fuid",
													curContactSn.getSn_uid());
											contactLogic
													.deleteCursnContact(params);
											startLoadDialog(R.string.deleting);
										}
										@Override
										public void leftClick() {
											normalDialog1.dismiss();
										}
									});
						}
					});
			myAdapter.setOnItemClickListener(new MyItemOnClickListener() {
				@Override
				public void onItemClick(View view, int postion) {

					// Taps are skipped while Utils.isTooWorryClick returns true.
					if (!Utils.isTooWorryClick()) {
						Sn tempSn = tempSns.get(postion);

						curContactSn = tempSn;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("curContactSn",
								curContactSn);
						intent.putExtras(bundle);
						intent.setClass(getActivity(),
								ContactEditActivity.class);
						startActivity(intent);
					}

				}
			});
		}
	}


	/**
	 * 添加联系人
	 */
	public void addContact() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt(ContactOperationActivity.MODIFY_TYPE,
				2);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), ContactOperationActivity.class);
		startActivity(intent);
	}
	@Override
	public void onMessageReceive(Object sender, int eventID,
			Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// Results delivered while the page is hidden are dropped; the next visible load requests
		// again.
		if(!isVisibleToUser){
			return;
		}
		if (sender instanceof ContactLogic) {
			switch (eventID) {
			case 1:
				// On code 0 the list is read from UserInfoManager: a non-empty list is shown and
				// an empty one shows the no-contacts view; -1 shows the retry view, and other
				// codes change nothing.
				int code = Integer.parseInt(args[0].toString());
				switch (code) {
				case 0:
					sns = userInfoManager.getContacts();
					if (sns!=null&&!sns.isEmpty()) {
						isRequest = true;
						setAdapter(sns);
					} else {
						isRequest = false;
						showLoadFailView(R.string.nod_contact_tishi);
					}
					break;
				case -1:
					showLoadFailView(R.string.load_failure,
							R.string.click_refresh);
					break;
				}
				break;
			case 3:
				code = Integer.parseInt(args[0].toString());
				switch (code) {
				case 0:
					showToast(R.string.delete_succesful);
					// After a delete in search mode the deleted contact is dropped from the search
					// results shown again; the full list is the shared contact list, already without it.
					if (serachMode) {
						if (searchSns != null) {
							searchSns.remove(curContactSn);
						}
						setAdapter(searchSns);
					} else {
						List<Sn> tempSns = userInfoManager.getContacts();
						if(tempSns!=null&&!tempSns.isEmpty()){
							setAdapter(tempSns);
						}else {
							showLoadFailView(R.string.nod_contact_tishi);
							isRequest = false;
						}
					}
					break;
				default:
					showToast(R.string.delete_fail);
				}
				break;
			}
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		Utils.stopInput();
		// Stays 0 when no contact has the touched letter, so the list scrolls to the top.
		int position = 0;
		if (sns == null) {
			return;
		}
		// Searches the full list sns, ignoring case, for the first contact with the touched sort
		// key; with keys A, A, B and the letter "b" the list scrolls to position 2.
		for (int i = 0; i < sns.size(); ++i) {
			if ((sns.get(i).getSortKey() + "").equalsIgnoreCase(s)) {
				position = i;
				break;
			}
		}
		((LinearLayoutManager) recyclerView.getLayoutManager())
				.scrollToPositionWithOffset(position, 0);
	}
	@Override
	protected void onErrorClick() {
		super.onErrorClick();
		loadContact();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// 搜索框中是否有内容
		if (s == null || s.length() == 0) {
			// With the box empty, search mode ends and the full list is shown again.
			searchEdit.setGravity(Gravity.CENTER);
			serachMode = false;
			Utils.stopInput();
			if (sns != null) {
				setAdapter(sns);
			}
		} else {
			searchEdit.setGravity(Gravity.NO_GRAVITY);
			serachMode = true;
			if (sns==null||sns.isEmpty()) {//列表为空，直接返回
				return;
			}
			// A fresh filtered list is built from the full list sns on every text change.
			searchSns = new ArrayList<Sn>();
			for (Iterator<Sn> iterator = sns.iterator(); iterator
					.hasNext();) {
				Sn sn = iterator.next();
				// && binds tighter than ||, so a contact matches when any of sn number, nick name
				// or NnPy is non-empty and contains the typed text; the match is case-sensitive,
				// so "12" matches the number "8612345".
				if (!Utils.isEmpty(sn.getSn_number())
						&& sn.getSn_number().contains(s.toString())
						|| !Utils.isEmpty(sn.getNick_name())
						&& sn.getNick_name().contains(s.toString())
						|| !Utils.isEmpty(sn.getNnPy())
						&& sn.getNnPy().contains(s.toString())) {
					searchSns.add(sn);
				}
			}
			setAdapter(searchSns);
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters this fragment from UserInfoManager when it leaves its activity.
		if (userInfoManager != null) {
			userInfoManager.removeListener(this);
		}
	}

	/**
	 * Adapter over the list given at construction; each holder receives the click listeners that
	 * are set when it is created.
	 */
	public class MyAdapter extends RecyclerView.Adapter<ViewHolder> {
		private List<Sn> sns;
		private MyItemOnLongClickListener myItemLongClickListener;
		private MyItemOnClickListener myItemOnClickListener;
		public MyAdapter(List<Sn> sns) {
			super();
			this.sns = sns;
		}
		public void setData(List<Sn> sns) {
			this.sns = sns;
			notifyDataSetChanged();
		};
		@Override
		public int getItemCount() {
			return sns == null ? 0 : sns.size();
		}
		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			Sn sn = sns.get(position);
			// A sort-key header shows only on the first row of each group: with keys A, A, B, rows
			// 0 and 2 show it and row 1 hides it.
			if (position > 0) {
				Sn preSn = sns.get(position - 1);
				if (sn.getSortKey() == preSn
						.getSortKey()) {
					viewHolder.sortText
							.setVisibility(View.GONE);
				} else {
					viewHolder.sortText
							.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.sortText
						.setVisibility(View.VISIBLE);
			}
			viewHolder.sortText.setText(sn.getSortKey()
					+ "");
			viewHolder.nameText.setText(sn
					.getNick_name());
			viewHolder.snNumberText.setText(sn
					.getSn_number());
			viewHolder.contact_head.setVisibility(View.VISIBLE);
			// Rows without a head URL get the default head image; otherwise FinalBitmap loads the
			// URL, with the same default image for loading and for failure.
			if (!Utils.isEmpty(sn
					.getHead_url())) {
				finalBitmap.display(viewHolder.contact_head, sn.getHead_url(), displayConfig);
			} else {
				viewHolder.contact_head
						.setImageDrawable(resources
								.getDrawable(R.drawable.square_default_head));
			}
		}
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.contact_item_layout, null);
			ViewHolder holder = new ViewHolder(view, myItemLongClickListener, myItemOnClickListener);
			// Touching a row calls Utils.stopInput and returns false, so the row's click and
			// long-click still fire.
			view.setOnTouchListener((View v, MotionEvent event) -> {
	            Utils.stopInput();

	            return false;
	        });
			return holder;
		}
		public void setOnItemLongClickListener (MyItemOnLongClickListener listener) {
			myItemLongClickListener=listener;
		}
		public void setOnItemClickListener (MyItemOnClickListener listener) {
			myItemOnClickListener=listener;
		}
	}
	/**
	 * 定义相应的接口 长按
	 */
	public interface MyItemOnLongClickListener {
		public void onItemOnLongClick(View view, int postion);
	}
	//点击事件
	public interface MyItemOnClickListener {
		public void onItemClick(View view, int postion);
	}

	/**
	 * Holds the row views and forwards clicks to the fragment's listeners with the row's layout
	 * position.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnLongClickListener, View.OnClickListener {
		public TextView sortText;
		public TextView nameText;
		public TextView snNumberText;
		public RoundImageView contact_head;
		private MyItemOnLongClickListener mLongClickListener;
		private MyItemOnClickListener mItemOnClickListener ;

		public ViewHolder(View itemView, MyItemOnLongClickListener longClickListener,MyItemOnClickListener itemOnClickListener) {
			super(itemView);
			sortText = (TextView) itemView.findViewById(android.R.id.text1);
			nameText = (TextView) itemView.findViewById(android.R.id.text2);
			snNumberText = (TextView) itemView.findViewById(R.id.sn);
			contact_head = (RoundImageView) itemView
					.findViewById(R.id.contact_head);

			mLongClickListener = longClickListener;
			mItemOnClickListener = itemOnClickListener;
			itemView.setOnLongClickListener(this);
			itemView.setOnClickListener(this);
		}
		public boolean onLongClick(View v) {
			if (mLongClickListener != null) {
				mLongClickListener.onItemOnLongClick(v,getLayoutPosition());
			}
			// Returns true to consume the long press, so no ordinary click follows it.
			return true;
		}
		@Override
		public void onClick(View v) {
			if (mItemOnClickListener != null) {
				mItemOnClickListener.onItemClick(v, getLayoutPosition());
			}
		}
	}

}
