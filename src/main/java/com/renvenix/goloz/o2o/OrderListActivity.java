/*
 * Opens a paged, sliding order list whose pages come from an adapter chosen by the order type in
 * the launching intent. onCreate reads the type, then initOrderViewContent builds the adapter and
 * title and hands both to the inherited sliding setup; any type other than 1 or 3 closes the
 * screen at once.
 */
package com.renvenix.goloz.o2o;

import android.os.Bundle;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.SlidingAroundableActivity;
import com.renvenix.goloz.o2o.adapter.OrderListBaseAdapter;
import com.renvenix.goloz.o2o.adapter.OrderListDataTraPagerAdapter;
import com.renvenix.goloz.o2o.adapter.OrderListDayGoodsAdapter;
import com.renvenix.goloz.o2o.fragment.OrderListFragment;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.view.CustomOnPageChangeListener;

public class OrderListActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener
{
    private OrderListBaseAdapter pagerAdapter;
    private int orderListType = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing extra yields 255, which matches no case below, so the activity finishes
        // instead of showing an empty list.
        orderListType = getIntent().getIntExtra("orderListType", 255);
        initOrderViewContent();
    }
    
    private void initOrderViewContent()
    {
        String titles = getString(R.string.order);
        // Type 1 keeps the default order title, while type 3 replaces it with the recharge record
        // title.
        switch (orderListType)
        {
            case 1:// 日货订单
                pagerAdapter = new OrderListDayGoodsAdapter(getSupportFragmentManager(), this);
                break;
            case 3:// 流量账单
                pagerAdapter = new OrderListDataTraPagerAdapter(getSupportFragmentManager(), OrderListFragment.class, this);
                titles = getString(R.string.net_recharge_record);
                break;
            default:// 未定义订单类型，不做处理
                GoloActivityManager.create().finishActivity(this);
                // Returning here skips initSlidableFragment, so pagerAdapter stays null on a
                // screen that is closing.
                return;
        }
        initSlidableFragment(titles, pagerAdapter, new int[0]);
        // The listener is set only after the fragments exist; its three callbacks below do nothing
        // here.
        setOnPageChangeListener(this);
    }
    
    @Override
    public void onPageSelected(int index)
    {
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
