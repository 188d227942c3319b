/*
 * Shows one tab of a paged order list, loads it through the shared OrderLogic singleton, and
 * handles its replies. A load starts in onCreateView for tab 0, or when the tab becomes visible,
 * on a pull, on an error-view tap, or when the pay or evaluate screens return. Each load sends
 * page, size, status (pageIndex) and type (orderListType) to queryOrderList. Replies arrive in
 * onMessageReceive by action: 9 fills the list, 8 removes the order picked for deletion, and 12
 * opens a pay screen.
 */
package com.renvenix.goloz.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.Goods;
import com.renvenix.goloz.entity.OrderBean;
import com.renvenix.goloz.entity.OrderDetailBean;
import com.renvenix.goloz.fragment.ViewPagerFragment;
import com.renvenix.goloz.logic.o2o.OrderLogic;
import com.renvenix.goloz.o2o.DataTraOrdDetailActivity;
import com.renvenix.goloz.o2o.EvalSubmitActivity;
import com.renvenix.goloz.o2o.OrderDayGoodsDetailActivity;
import com.renvenix.goloz.o2o.OrderPayActivity;
import com.renvenix.goloz.o2o.OrderPayDayGoodsActivity;
import com.renvenix.goloz.o2o.adapter.OrderListAdapter;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.view.ListViewForScrollView;
import com.renvenix.goloz.view.NormalDialog1;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the row-button, click, long-click and two-way pull listener, so every user action on the
 * list routes back into this instance.
 */
public class OrderListFragment extends ViewPagerFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OrderListAdapter.ItemButtonClick,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private OrderListAdapter orderListAdapter = null;
	private ArrayList<OrderBean> orderDataList = new ArrayList<OrderBean>();
	private PullToRefreshScrollView refreshView;
	private ListViewForScrollView listView;
	/**
	 * Sent as the page with each list request; nothing shown changes it, so every request asks for
	 * page 1 with up to LISTNUM orders.
	 */
	private int dataPage = 1;
	private static final int LISTNUM = 100;
	private NormalDialog1 dialog;
	/**
	 * Set when deletion is confirmed and kept until the action 8 reply, which removes this object
	 * from orderDataList.
	 */
	private OrderBean deleteOrderBean;
	private FinalBitmap finalBitmap;
    /**
     * Request codes for the evaluate and pay screens; onActivityResult reloads the list when
     * either returns with data.
     */
    private final int RESULTCODE_EVALUTE = 99;
    private final int RESULTCODE_PAY = 98;
	/**
	 * Only tab 0 loads from onCreateView; other tabs wait for setUserVisibleHint.
	 */
	private int position=0;
	private View allView;
	/**
	 * Stays -1 when the intent lacks the extra; only 1 and 3 lead to any screen in clicks and
	 * replies.
	 */
	private int orderListType=-1;
	private int pageIndex=0;
	private boolean isVisibleToUser;
	/**
	 * Visibility is stored first because requestOrderData and every reply branch check it. The
	 * isAdded guard keeps a hint that comes before onAttach from reaching logic while it is still
	 * null.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser=isVisibleToUser;
		if (isVisibleToUser && isAdded()) {
			requestOrderData();
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pageIndex=getArguments()!=null?getArguments().getInt("pager_index"):0;
		position=getArguments()!=null?getArguments().getInt("BUNDLE_INDEX_KEY"):0;
		logic = Singlton.getInstance(OrderLogic.class);
		// Subscribes to actions 12, 8 and 9, the three values handled in onMessageReceive.
		addListener(logic, 12, 8, 9);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before initOrderListView because the adapter takes this type in its constructor.
		orderListType= getActivity().getIntent().getIntExtra("orderListType",-1);
		allView=initOrderListView(container);
		if(position==0){
            requestOrderData();  
		}
        return allView;
	}
	private View initOrderListView(ViewGroup container){
		View view = loadView(R.layout.pull_refreshview_layout,container);
        refreshView = (PullToRefreshScrollView)view.findViewById(R.id.refreshView);
        listView = (ListViewForScrollView)view.findViewById(R.id.listView);
        refreshView.setOnRefreshListener(this);
        listView.setDividerHeight((int)getResources().getDimension(R.dimen.dp_1));
        finalBitmap = new FinalBitmap(getActivity());
        orderListAdapter = new OrderListAdapter(getActivity(),pageIndex,finalBitmap,orderListType);
        orderListAdapter.setItemButtonClick(this);
        listView.setAdapter(orderListAdapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        return view;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final OrderBean orderBean = (OrderBean) orderListAdapter.getItem(position);
		dialog = new NormalDialog1(context);
		dialog.setTitleString(R.string.order);
		dialog.setContentString(R.string.order_delete);		
		dialog.setClickItemListen(new NormalDialog1.OnClickItemListen() {
			@Override
			public void rightClick() {
				dialog.dismiss();
				deleteOrderBean = orderBean;
				deleteOrder(deleteOrderBean);
			}
			@Override
			public void leftClick() {
				dialog.dismiss();
			}
		});	
		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}
	/**
	 * Assigned in onAttach; every request method dereferences it, so none may run before
	 * attachment.
	 */
	private OrderLogic logic = null;
	private void deleteOrder(OrderBean orderBean){
		// Sends only the order id; the list changes when action 8 replies, not here.
		startLoadDialog(R.string.deleting);		
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderBean.getId());
		logic.deleteOrder(params);
	}
	private void requestOrderData(){
		// With no network, an active pull is ended so the refresh header stops, and no request is
		// sent.
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			if(refreshView!=null){
				refreshView.onRefreshComplete();
			}
			return;
		}	
	if(isAdded() && isVisibleToUser){
		// Parses as (adapter exists and is empty) or adapter missing: the full-screen loading view
		// appears only when no rows are shown, so refreshing a filled list keeps its rows visible.
		if(orderListAdapter!=null && orderListAdapter.getCount()==0 || orderListAdapter==null){
			showLoadView(true,R.string.loading);
		}	
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(dataPage));
		params.put("size", String.valueOf(LISTNUM));		
		params.put("status", String.valueOf(pageIndex));
		params.put("type", String.valueOf(orderListType));
		logic.queryOrderList(params);
	}
	}
	/**
	 * Replaces the list rather than appending to it. A null or empty result shows the no-data view
	 * and leaves the old rows. The isAdded check also keeps a late reply from touching
	 * orderDataList after onDetach has set it to null.
	 */
	private void setData(ArrayList<OrderBean> result) {
		if(isAdded()){
		if(result!=null&&!result.isEmpty()){
			orderDataList.clear();
			orderDataList.addAll(result);
			orderListAdapter.setDataList(orderDataList);
		}else{
			showLoadFailView(R.string.order_no_data);
		}
		}
	}	
	@Override
	public void clickItemButtonListener(final OrderBean orderBean, int position) {
		// Drops rapid repeat taps as judged by Utils.isTooWorryClick.
		if(Utils.isTooWorryClick()){return;}
		final Goods goods = orderBean.getGoods();	
		// Status is read only when goods exist; missing goods or status "2" both end in the same
		// toast with no request.
		String status=goods!=null?orderBean.getStatus():null;
		if(goods==null || (status!=null && status.equals("2"))){//已经过期
			showToast(R.string.busi_order_status_end);
			return;
		}
		// Types other than 1 and 3 do nothing here.
		switch(orderListType){
		case 1:
			if(pageIndex==1){
				startLoadDialog(R.string.loading);
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", orderBean.getId());
				// The reply comes back as action 12, where orderListType picks the pay screen.
				logic.getDetailAndGoSomeWhere(params);	
			}else if(pageIndex==3){//去评价
				Intent intent= new Intent(getActivity(),EvalSubmitActivity.class);
				intent.putExtra("orderId", orderBean.getId());
				startActivityForResult(intent, RESULTCODE_EVALUTE);
			}else{
				showToast(R.string.unknown_opero);
			}			
			break;
		case 3:
			{
				startLoadDialog(R.string.loading);
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", orderBean.getId());
				logic.getDetailAndGoSomeWhere(params);	
			}
			break;
		}			
	}

	
	@Override
	public void onMessageReceive(Object who, int action, Object... obj) {
		super.onMessageReceive(who, action, obj);
		switch(action){
		case 9:
			// Runs before the visibility check, so a hidden tab's pull also stops.
			refreshView.onRefreshComplete();
			if(isVisibleToUser){
			// obj[0] is a result code, "0" meaning success with the list in obj[1]; any other code
			// shows the no-data view.
			String code = (String)obj[0];
			if("0".equals(code)){
				@SuppressWarnings("unchecked")
				ArrayList<OrderBean> result = (ArrayList<OrderBean>) obj[1];
				setData(result);
			}else{
				showLoadFailView(R.string.order_no_data);
			}
			}
			
			break;
		case 8:
			if(isVisibleToUser){
			String code = (String)obj[0];
			if(!"0".equals(code)){
				if(isAdded()){
					showToast(R.string.order_no_data);
				}
			}else{
				// List.remove compares with equals against the bean saved by the long press; a
				// null list or no match shows a toast and keeps deleteOrderBean.
				if(orderDataList!=null && orderDataList.remove(deleteOrderBean) ){
                  if(orderListAdapter!=null){
                  	orderListAdapter.notifyDataSetChanged();
                  }
                  if(orderDataList.isEmpty()){
                	  showLoadFailView(R.string.order_no_data);
                  }
                  deleteOrderBean=null;
					
				}else{
					if(isAdded()){
						showToast(R.string.order_no_data);
					}
				}
			}
			}
			break;
		case 12:
			if(isVisibleToUser){
			// Requires at least three values, though only the order and its detail are read.
			if(obj!=null&&obj.length>=3){
				final OrderBean orderBean = (OrderBean)obj[0];
				OrderDetailBean orderDetailBean = (OrderDetailBean) obj[1];
				if(orderBean!=null&&orderDetailBean!=null){
					switch(orderListType){
					case 1:
						Bundle bundle = new Bundle();
						bundle.putParcelable("order_bean", orderBean);
						Intent intent = new Intent(context, OrderPayDayGoodsActivity.class);						
						intent.putExtras(bundle);
						startActivityForResult(intent, RESULTCODE_PAY);
						break;
					case 3:
						Goods good = new Goods();
						// Builds Goods from the detail for the pay screen; parseInt throws
						// NumberFormatException unless the value is a plain integer, so "2" gives
						// 2 but "2.0" fails.
						good.setGoodsType(Integer.parseInt(orderBean.getType()));
						good.setGoodsCount(Integer.parseInt(orderDetailBean.getCount()));
						good.setMarket_price(orderDetailBean.getMarket_price());
						good.setPrice(orderDetailBean.getPrice());
						good.setDeviceSer(orderDetailBean.getSerial_no());
						good.setTerm(orderDetailBean.getTerm());
						good.setName(orderDetailBean.getProduct_name());
						orderBean.setGoods(good);
						Bundle flowBundle = new Bundle();
						flowBundle.putParcelable("order_bean", orderBean);
						Intent intentflow = new Intent(getActivity(), OrderPayActivity.class);						
						intentflow.putExtras(flowBundle);
						// Uses the evaluate code, which onActivityResult treats like the pay code:
						// both reload.
						startActivityForResult(intentflow, RESULTCODE_EVALUTE);
						break;
						default:
							break;
					}
				}
			}
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// A screen that returns without a data intent triggers no reload.
		if(data!=null){
			if(requestCode==RESULTCODE_PAY||requestCode==RESULTCODE_EVALUTE){
				requestOrderData();
			}
		}
	}
    @Override
    public void onResume() {
      super.onResume();
      // finalBitmap is null before initOrderListView and after onDetach, hence the checks.
      if(finalBitmap!=null) finalBitmap.onResume();
    }

    @Override
    public void onPause() {
      super.onPause();
      if(finalBitmap!=null) finalBitmap.onPause();
    }
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the image loader's cache and stops its tasks, then drops the list; later
		// callbacks depend on null or isAdded checks.
		if(finalBitmap!=null){
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		if(orderDataList!=null)
			orderDataList.clear();
		orderDataList = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(Utils.isTooWorryClick()){return;}
		// Each opened screen gets pageIndex as orderType, intentType 4 and the order id; goodsType
		// is 1 for type 1 and 4 for type 3.
		OrderBean orderBean = (OrderBean) orderListAdapter.getItem(position);
		Intent intent = null;
		switch (orderListType) {
		case 1:
			intent = new Intent(getActivity(),
					OrderDayGoodsDetailActivity.class);
			intent.putExtra("goodsType", 1);
			break;
		case 3:
			intent = new Intent(getActivity(), DataTraOrdDetailActivity.class);
			intent.putExtra("goodsType", 4);			
			break;
		default:
			break;
		}
		if (intent != null) {
			intent.putExtra("orderType", pageIndex);
			intent.putExtra("intentType", 4);
			intent.putExtra("orderId", orderBean.getId());
			startActivity(intent);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		requestOrderData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		requestOrderData();
	}
	@Override
	protected void onErrorClick() {
		// Retries the list request after the base class handles the error-view tap.
		super.onErrorClick();
		requestOrderData();
	}


}
