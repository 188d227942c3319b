/*
 * Lists the user's saved shipping addresses from the UserInfoManager singleton, in one of two
 * modes chosen by the SELECT_TYPE extra. With SELECT_TYPE_VALUE a tapped row is returned to the
 * caller as the "AddressEntity" result. Otherwise each row offers a default-address radio, an edit
 * button that opens AddressDetailActivity, and a delete button behind a confirmation dialog.
 * Default, update and delete requests go through the shared PersonalLogic, and onMessageReceive
 * reloads the list through initData when their events arrive.
 */
package com.renvenix.goloz.mine.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.AddressEntity;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.NormalDialog1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressManagerActivity extends BaseActivity {
	
	private PersonalLogic personalLogic;
	private ListView addressListView;
	private AddressAdapter mAdapter;
	private UserInfoManager userInfoManager;
	private NormalDialog1 normalDialog;
	
	public static final String SELECT_TYPE = "select_type";
	public static final String SELECT_TYPE_VALUE = "select_type_value";
	//当选择地址的时候type等于"select_type_value"当管理地址type 为"" ;
	private String type  = "";
	/**
	 * Address list from a separate UserInfoManager instance, used by the radio handler to move the
	 * default flag locally. It is fetched again only when a deleted entry was the default.
	 */
	private List<AddressEntity> tempList;
	/**
	 * Entry chosen for deletion; initData drops it from tempList, and a failed delete clears it.
	 */
	private AddressEntity deleteAddress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
	}

	private void initView() {
		// getStringExtra gives null when the extra is absent, so type may be null in manage mode;
		// each use checks Utils.isEmpty before calling type.equals.
		type = getIntent().getStringExtra(SELECT_TYPE);
		personalLogic = Singlton.getInstance(PersonalLogic.class);
		// 273 and 276 trigger a reload, 274 is an address update result and 259 a delete result;
		// for the last two, args[0] is a result string where "0" means success.
		addListener(personalLogic, 273, 274, 259, 276);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		initView(R.string.personal_address, R.layout.listview_layout,R.string.add);
		addressListView = (ListView) findViewById(R.id.address_list);
		addressListView.setDividerHeight((int)resources.getDimension(R.dimen.dp_10));
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressEntity itemAddress = (AddressEntity) parent.getItemAtPosition(position);
				// Only select mode reacts to row taps; in manage mode rows act through their own
				// buttons.
				if(!Utils.isEmpty(type) && type.equals(SELECT_TYPE_VALUE)){
					Intent intent = new Intent();
					intent.putExtra("AddressEntity", itemAddress);
					setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity();
				}
				
			}
		});
		initData();
	}

	private void initData() {
		List<AddressEntity> mList = userInfoManager.getAddressEntities();
		// A missing or empty list shows the failure view, whose retry reaches onErrorClick and
		// reloads.
		if(mList==null || mList.isEmpty()){
			showLoadFailView(R.string.address_no_data);
		}else{
			// The adapter is created once and afterwards refreshed through setData.
			if(mAdapter==null){
				mAdapter = new AddressAdapter(userInfoManager.getAddressEntities());
				addressListView.setAdapter(mAdapter);
			}else{
				mAdapter.setData(mList);
			}
		}

		if(tempList==null){
			tempList = new UserInfoManager().getAddressEntities();
		}
		// After a delete, entries with the deleted id are removed from tempList. If the deleted
		// entry was the default, tempList is fetched again instead.
		if(deleteAddress!=null){
			for(int i = 0;i < tempList.size();i++){
				if(tempList.get(i).getId().equals(deleteAddress.getId())){
					tempList.remove(i);
				}
			}
			if("1".equals(deleteAddress.getIs_default())){
				tempList.clear();
				tempList = new UserInfoManager().getAddressEntities();
			}
		}

	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// The title bar's right button, labelled with R.string.add in initView, opens
		// AddressAddActivity.
		showActivity(context, AddressAddActivity.class);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if(sender instanceof PersonalLogic){
			String back = "";
			// back stays "" when no argument arrives, which counts as failure for 274 and 259.
			if (args != null && args.length > 0) {
				back = (String) args[0];
			}
			switch (eventID) {
			case 273:
			case 276:
				initData();
				break;
			case 274:
				// 更改地址
				if ("0".equals(back)) {
				    initData();
				} else {
					showToast(R.string.modify_group_failed);
				}
				break;
			case 259:
				if ("0".equals(back)) {
					// 删除成功时更新
					initData();
					
				} else {
					// Clearing it on failure keeps initData from dropping an entry that still
					// exists from tempList.
					deleteAddress = null;
					showToast(R.string.delete_fail);
				}
				break;
			
			default:
				break;
			}
		
		}
		
	}
	
	@Override
	protected void onErrorClick() {
		super.onErrorClick();
		initData();
	}
	
	/**
	 * currentPos and defaultCheckedPos hold the tapped row and the row last drawn as default; the
	 * radio handler compares them to decide whether to change the default.
	 */
	private class AddressAdapter extends BaseAdapter {
		private List<AddressEntity> list;
        private int currentPos = -1;
        private int defaultCheckedPos = 0;
	    private Drawable checked;
	    private Drawable unChecked;
		public AddressAdapter(List<AddressEntity> list) {
			this.list = list;
			checked = resources.getDrawable(R.drawable.radio_checked);
			unChecked = resources.getDrawable(R.drawable.radio_uncheck);
		}

		public void setData(List<AddressEntity> list) {
			if(list==null || list.isEmpty()){
				return;
			}else{
				this.list = list;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.address_layout_item, null);
				holder.name_txt = (TextView) convertView
						.findViewById(R.id.name_txt);
				holder.address_txt = (TextView) convertView
						.findViewById(R.id.address_txt);
				holder.radio_choose = (TextView) convertView
						.findViewById(R.id.choose_txt);
				holder.contact_phone_txt = (TextView) convertView
						.findViewById(R.id.contact_phone_txt);
				holder.address_edit = (TextView) convertView
						.findViewById(R.id.address_edit);
				holder.address_delete = (TextView) convertView
						.findViewById(R.id.address_delete);
				holder.edit_layout = (RelativeLayout) convertView
						.findViewById(R.id.address_botton_layout);
				holder.address_top_layout =  (RelativeLayout) convertView
						.findViewById(R.id.address_top_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final AddressEntity address = list.get(position);
			final int p = position;
			holder.name_txt.setText(address.getUser_name());
			holder.contact_phone_txt.setText(address.getMobile());
			
			String fullAddress = address.getExactAddress();
			int index = 0;
			// In manage mode the default row gets the checked radio and a label before its
			// address, and index records the label length for colouring.
			if(Utils.isEmpty(type)){
				holder.radio_choose.setVisibility(View.VISIBLE);
				if ("1".equals(address.getIs_default())) {
					//设为默认地址时改变currentPos
					currentPos = p;
					// Set while rows are drawn, so it holds the default row's position once that
					// row has been rendered.
					defaultCheckedPos = position;
					holder.radio_choose.setBackgroundDrawable(checked);
					fullAddress =  context.getString(R.string.address_default) + fullAddress ;
					index = context.getString(R.string.address_default).length();
				} else {
					currentPos = -1;
					holder.radio_choose.setBackgroundDrawable(unChecked);
				}
			}else if(type.equals(SELECT_TYPE_VALUE)){
				holder.radio_choose.setVisibility(View.GONE);
				holder.edit_layout.setVisibility(View.GONE);
				holder.address_top_layout.setBackgroundResource(R.drawable.common_selector);
			}
			
			// Both colour spans cover only the label prefix, 0 to index; for rows without the
			// label index is 0 and the spans are empty.
			SpannableString sp = new SpannableString(fullAddress);
			sp.setSpan(new ForegroundColorSpan(resources
					.getColor(android.R.color.white)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(resources
					.getColor(R.color.bg_title_color)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.address_txt.setText(sp);
			
			holder.radio_choose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentPos = p;
					// Example: with the default at row 0, tapping row 2 sets tempList row 2 to "1"
					// and row 0 to "0". It then redraws from tempList, so row 2 is drawn checked
					// and becomes defaultCheckedPos. Last, it sends the id with isdefault "1" when
					// the network is reachable. Tapping the current default does nothing.
					if(currentPos!=defaultCheckedPos){
                        if(currentPos < tempList.size() && defaultCheckedPos<tempList.size()){
                            tempList.get(currentPos).setIs_default("1");
                            tempList.get(defaultCheckedPos).setIs_default("0");
                            setData(tempList);
                        }
						if (Utils.isNetworkAccessiable(context)) {
							Map<String, String> defaultMap = new HashMap<String, String>();
							defaultMap.put("id", address.getId());
							defaultMap.put("isdefault", "1");
							personalLogic.setDefaultAddress(defaultMap);

						} else {
							showToast(R.string.pleasechecknet);
						}
					}
				}
			});
			
			holder.address_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeleteDialog(address);
				}
			});
			
			holder.address_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("address", address);
					// The entry is passed under "address", the key AddressDetailActivity reads in
					// onCreate.
					showActivity(context, AddressDetailActivity.class, bundle);
				}
			});
			
			return convertView;
		}
	}

	/**
	 * Views looked up once per inflated row and reused through the row's tag.
	 */
	private class ViewHolder {
		TextView name_txt;
		TextView address_txt;
		TextView address_edit;
		TextView address_delete;
		TextView radio_choose;
		TextView contact_phone_txt;
		private RelativeLayout edit_layout;
		private RelativeLayout address_top_layout;
	}
	
	private void showDeleteDialog(final AddressEntity address){
		// A dialog still showing is dismissed first, so only one confirmation is open at a time.
		if (normalDialog != null && normalDialog.isShowing()) {
			normalDialog.dismiss();
		}
		normalDialog = new NormalDialog1(context);
		normalDialog.setTitleString(R.string.shipping_address);
		normalDialog.setContentString(R.string.address_delete_confirm);
		normalDialog.setClickItemListen(new NormalDialog1.OnClickItemListen() {
			@Override
			public void rightClick() {
				normalDialog.dismiss();
				// Recorded before sending, so that initData after the 259 result knows which entry
				// to drop.
				deleteAddress = address;
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", address.getId());
				personalLogic.deleteAddress(map);
				startLoadDialog(R.string.submiting);
			}

			@Override
			public void leftClick() {
				normalDialog.dismiss();
			}
		});
	
	}
	
}
