/*
 * Callbacks for page scroll state, scroll progress and page selection in a paging view.
 */
package com.renvenix.goloz.view;

public interface CustomOnPageChangeListener {
	
	public void onPageScrollStateChanged(int position);
	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
	
	public void onPageSelected(int position);

}
