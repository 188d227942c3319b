/*
 * Builds a swipeable page area from a PagerSlidingTabStrip above a ViewPagerFixed, both stacked in
 * slidingLayout. Subclasses call an initSlidableView overload with views and tab titles, or an
 * initSlidableFragment overload with their own PagerAdapter. Each overload takes either a screen
 * name and right-side icons for initView, or a banner view placed above the tabs. Every overload
 * reaches initSlidableMenu to create a fresh strip and pager, then sets the adapter and binds the
 * strip to the pager. Page changes update currentIndex and are relayed to an optional
 * CustomOnPageChangeListener.
 */
package com.renvenix.goloz.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.view.CustomOnPageChangeListener;
import com.renvenix.goloz.view.PagerSlidingTabStrip;
import com.renvenix.goloz.view.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 
 * 包含切换Fragment的页面或者显示多句布局切换页面，手势识别
 *
 */
public class SlidingAroundableActivity extends BaseActivity{
	private PagerSlidingTabStrip pageTabs;
	private ViewPagerFixed viewPager;
	/**
	 * Last page passed to setCurrentPoint; stays 0 until a page is selected.
	 */
	private int currentIndex = 0;
	/**
	 * Created by initSlidableMenu; holds the tab strip and pager and is what the init overloads
	 * hand to initView.
	 */
	protected LinearLayout slidingLayout;
	/**
	 * Optional; when null, page events only update the tab strip and currentIndex.
	 */
	private CustomOnPageChangeListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 可以手势滑动的页面，用于没有banner的页面
	 * @param nameResId 标题栏的名称;
	 * @param categorys 标题栏的按钮;
	 * @param viewList Viewpager每页要显示的View;
	 * @param rightRes　标题栏右边功能按钮图标资源;
	 */
	protected void initSlidableView(int nameResId, int categorys, ArrayList<View> viewList, int... rightRes) {
		// A null or empty view list triggers GoloActivityManager.create().finishActivity().
		if(viewList == null || viewList.size() <= 0) {
			GoloActivityManager.create().finishActivity();
		}
		// categorys is a string-array resource id, turned into titles for the String overload.
		String[] categoryStr = resources.getStringArray(categorys);
		initSlidableView(getString(nameResId), categoryStr, viewList, rightRes);
	}

	/**
	 * 可以手势滑动的页面，用于没有banner的页面
	 * @param nameStr 标题栏的名称;
	 * @param categorys 标题栏的按钮;
	 * @param viewList Viewpager每页要显示的View;
	 * @param rightRes 标题栏右边功能按钮图标资源;
	 */
	protected void initSlidableView(String nameStr,String[] categorys, ArrayList<View> viewList, int... rightRes) {
		// The titles need at least one entry per view, since getPageTitle indexes them by page
		// position.
		if(viewList == null || viewList.size() <= 0 || categorys == null || categorys.length <= 0) {
			GoloActivityManager.create().finishActivity();
		}
		initSlidableMenu();
		// initView receives slidingLayout as its content, so initSlidableMenu has to run first.
		initView(nameStr, slidingLayout, rightRes);
		MyPaperAdapter paperAdapter = new MyPaperAdapter(viewList, categorys);
		// The pager is created in code, so it gets its id here before the adapter is attached.
		viewPager.setId(1);
		viewPager.setAdapter(paperAdapter);
		// 绑定内容
		pageTabs.setViewPager(viewPager);
		pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 显示banner时，用于处理手势滑动
	 * @param bannerView 标题View
	 * @param categorys 标签文字资源数组
	 * @param viewList 滑动View
	 */
	protected void initSlidableView(View bannerView, int categorys, ArrayList<View> viewList) {
		// Unlike the int overload above, categorys here is a typed array of string resource ids;
		// each entry is resolved with getResourceId and then getString.
		TypedArray ta = resources.obtainTypedArray(categorys);
		if(ta == null || ta.length() < 1 || viewList == null || viewList.isEmpty()) {
			GoloActivityManager.create().finishActivity();
		}
		int taLength = ta.length();
		String[] categoryStr = new String[taLength];
		int res = 0;
		for(int i = 0;i < taLength; ++i) {
			res = ta.getResourceId(i, 0);
			categoryStr[i] = getString(res);
		}
		
		initSlidableView(bannerView, categoryStr, viewList);
	}
	
	/**
	 * 显示banner时，处理滑动页面时的手势识别
	 * @param bannerView 标题View
	 * @param categoryStrings 标签文字
	 * @param viewList 滑动View
	 */
	protected void initSlidableView(View bannerView, String[] categoryStrings, ArrayList<View> viewList) {
		if(categoryStrings == null || categoryStrings.length <= 0 || bannerView == null) {
			GoloActivityManager.create().finishActivity();
		}
		initSlidableMenu();
		// Stacks the banner at dp_48 height above slidingLayout in a vertical LinearLayout and
		// passes that stack to the one-argument initView.
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linearParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)resources.getDimension(R.dimen.dp_48));
		linearLayout.addView(bannerView,linearParm);
		linearLayout.addView(slidingLayout);
		initView(linearLayout);
		viewPager.setId(1);
		MyPaperAdapter paperAdapter = new MyPaperAdapter(viewList, categoryStrings);
		viewPager.setId(1);
		viewPager.setAdapter(paperAdapter);
		// 绑定内容
		pageTabs.setViewPager(viewPager);
		pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 用于没有banner的页面
	 * @param nameResId 标题栏的名称;
	 * @param fragmentPaperAdapter ViewPager的适配器
	 * @param rightRes　标题栏右边功能按钮图标资源;
	 */
	protected void initSlidableFragment(int nameResId, PagerAdapter fragmentPaperAdapter, int... rightRes) {
		// The adapter is supplied by the caller, so no view list or titles are checked here.
		if(fragmentPaperAdapter == null) {
			GoloActivityManager.create().finishActivity();
		}
		initSlidableFragment(getString(nameResId), fragmentPaperAdapter, rightRes);
	}

	/**
	 * 用于没有banner的页面
	 * @param nameStr 标题栏的名称;
	 * @param fragmentPaperAdapter ViewPager的适配器
	 * @param rightRes 标题栏右边功能按钮图标资源;
	 */
	protected void initSlidableFragment(String nameStr,PagerAdapter fragmentPaperAdapter, int... rightRes) {
		if(fragmentPaperAdapter == null) {
			GoloActivityManager.create().finishActivity();
		}
		initSlidableMenu();
		initView(nameStr, slidingLayout, rightRes);
		viewPager.setId(1);
		viewPager.setAdapter(fragmentPaperAdapter);
		// 绑定内容
		pageTabs.setViewPager(viewPager);
		pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 显示banner时，处理滑动页面时的手势识别
	 * @param bannerView 标题View
	 * @param fragmentPaperAdapter ViewPager的适配器
	 */
	protected void initSlidableFragment(View bannerView, PagerAdapter fragmentPaperAdapter) {
		if(bannerView == null) {
			GoloActivityManager.create().finishActivity();
		}
		initSlidableMenu();
		LinearLayout linearLayout = new LinearLayout(context);
		// Only this banner variant sets the gray_bg_helper background on the stack.
		linearLayout.setBackgroundColor(resources.getColor(R.color.gray_bg_helper));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linearParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)resources.getDimension(R.dimen.dp_48));
		linearLayout.addView(bannerView,linearParm);
		linearLayout.addView(slidingLayout);
		initView(linearLayout);
		viewPager.setId(1);
		// 绑定内容
		viewPager.setAdapter(fragmentPaperAdapter);
		pageTabs.setViewPager(viewPager);
		pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Each call makes a new strip, pager and container and replaces the references in pageTabs,
	 * viewPager and slidingLayout; the strip is dp_40 high and the pager fills the rest.
	 */
	private void initSlidableMenu() {
		pageTabs = new PagerSlidingTabStrip(context);
		LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)resources.getDimension(R.dimen.dp_40));
		pageTabs.setLayoutParams(menuParams);
		viewPager = new ViewPagerFixed(this);
		LinearLayout.LayoutParams viewPageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		slidingLayout = new LinearLayout(this);
		slidingLayout.setOrientation(LinearLayout.VERTICAL);
		slidingLayout.addView(pageTabs,menuParams);
		slidingLayout.addView(viewPager,viewPageParams);
	}
	
    /**
     * Serves the caller's views as pages: instantiateItem returns the view itself as the page key,
     * which isViewFromObject compares by identity.
     */
    private class MyPaperAdapter extends PagerAdapter implements PagerSlidingTabStrip.MessageTagProvider{
    	// 页卡标题
    	private String[] tiltes = null;
    	// 布局
    	private ArrayList<View> list ;
    	public MyPaperAdapter(ArrayList<View> list, String[] titles) {
    		this.list = list;
    		tiltes = titles;
    	}

    	@Override
    	public CharSequence getPageTitle(int position) {
			return tiltes[position];
		}

		@Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	// Positions beyond the current list are skipped when a page is destroyed.
        	if(position < list.size()) {
        		container.removeView(list.get(position));
			}
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// A view is added only when it has no parent, so one that is still attached is not
        	// added twice; index 0 puts it first among the container's children.
        	if(list.get(position).getParent() == null) {
        		container.addView(list.get(position),0);
			}
            return list.get(position);
        }
    }
    
    /**
     * ViewPager滚动监听器
     *
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    	/**
    	 * Selection first updates the strip and currentIndex, then informs the custom listener;
    	 * scroll events go only to the listener.
    	 */
    	@Override
    	public void onPageSelected(int position) {
    		setCurrentPoint(position);
    		if(listener != null) {
    			listener.onPageSelected(position);
    		}
    	}
    	
    	@Override
    	public void onPageScrolled(int position, float positionOffset,
    			int positionOffsetPixels) {
    		if(listener != null) {
    			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    		}
    	}
    	
    	@Override
    	public void onPageScrollStateChanged(int state) {
    		if(listener != null) {
    			listener.onPageScrollStateChanged(state);
    		}
    	}
    }
    
    /**
     * 点亮指定页码
     * @param index
     * @return 点亮是否有效，否则遇到问题返回false;
     */
    protected synchronized boolean setCurrentPoint(int index) {
    	// Returns false and leaves currentIndex as it was when no init overload has built the
    	// strip yet; synchronized shares the activity's lock with getCurrentPoint.
    	if(pageTabs != null) {
    		pageTabs.setCurrentPage(index);
    		currentIndex = index;
    		return true;
    	}
    	return false;
    }
    
    /**
     * 获取当前页
     */
    public synchronized int getCurrentPoint() {
    	return currentIndex;
    }
    
    /**
     * 获取指标
     */
    protected PagerSlidingTabStrip getTabView() {
    	return pageTabs;
    }
    
    /**
     * 获取分页器
     */
    protected ViewPagerFixed getPagerView() {
    	return viewPager;
    }
    
    /**
     * 重新设置数据
     * @param apater 新的适配器
     */
    protected void notifyDataSetChanged(PagerAdapter apater) {
    	// Only the adapter is replaced: the existing pager and strip are reused, and the strip is
    	// told to refresh its tabs; nothing happens before an init call has created pageTabs.
    	if(apater != null && pageTabs != null) {
    		viewPager.setAdapter(apater);
    		pageTabs.notifyDataSetChanged();
    	}
    }
    
    /**
     * 设置标签栏是否显示
     * @param isVisible
     */
    protected void setTabVisible(boolean isVisible) {
    	if(pageTabs != null) {
    		// Uses GONE rather than INVISIBLE, so the strip takes no space in slidingLayout.
    		pageTabs.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    	}
    }
    
    /**
     * 设置滚动监听事件
     * @param listener
     */
	protected void setOnPageChangeListener(CustomOnPageChangeListener listener) {
		// Replaces any earlier listener; passing null stops the relaying.
		this.listener = listener;
	}
	
}
