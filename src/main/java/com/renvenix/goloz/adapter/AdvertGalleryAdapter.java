/*
 * Feeds an Android Gallery with banner images from a JSON array and moves a highlight among
 * indicator dots as banners are shown. The adapter reports Integer.MAX_VALUE items and maps each
 * position back into the array with a modulo, so the banners repeat without end. setData swaps in
 * the array and triggers a redraw. getView loads each entry's "banner_img" URL through
 * FinalBitmap, then calls changePointView with the wrapped index. The position field remembers the
 * last lit dot so the next call can dim it.
 */
package com.renvenix.goloz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertGalleryAdapter extends BaseAdapter{

	private Context mContext;
	private JSONArray advertArray;
	/**
	 * Index of the dot last highlighted; starts at 0 and changes only when both the old and the
	 * new dot exist.
	 */
	private int position;
	private FinalBitmap finalBitmap;
	private LinearLayout gallery_point_linear;
	public AdvertGalleryAdapter(FinalBitmap finalBitmap,Context mContext,LinearLayout linearLayout)
	{
		this.mContext = mContext;
		this.finalBitmap = finalBitmap; 
		this.gallery_point_linear = linearLayout;
	}
	@Override
	public int getCount() {
		// Reporting the largest int lets the gallery scroll on without reaching an end; getItem
		// wraps each position back onto the real entries.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		Object jsonObject = null;
		try {
			// Wraps the raw position into the array, e.g. position 7 with 3 adverts reads entry 1.
			jsonObject = advertArray.get(position%advertArray.length());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public void setData(JSONArray advertArray)
	{
		this.advertArray = advertArray;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw, unwrapped position, so repeated adverts get distinct ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView = null;
		
		// A new ImageView is built only when no recycled view is passed; FIT_XY stretches the
		// banner to fill the gallery cell.
		if(convertView == null)
		{
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			android.widget.Gallery.LayoutParams params = new android.widget.Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
		}
		// The non-empty check keeps the modulo divisor in getItem and changePointView above zero.
		if(advertArray!=null&&advertArray.length()>0)
		{
			Object object = getItem(position);
			JSONObject jsonObject = null;
			if(object!=null)
			{
				jsonObject = (JSONObject) object;
				try {
					// The load_fail drawable is passed for both drawable arguments of display.
					finalBitmap.display(imageView, jsonObject.getString("banner_img"), mContext.getResources().getDrawable(R.drawable.load_fail), mContext.getResources().getDrawable(R.drawable.load_fail));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Passes the wrapped index, so the dot index runs from 0 to length minus 1.
			changePointView(position%advertArray.length());
		}
		
		return imageView;
	}
	
	private void changePointView(int position)
	{
		// getChildAt returns null for an index past the last child, so with fewer dots than
		// adverts the method returns and leaves the highlight unchanged.
		View view = gallery_point_linear.getChildAt(this.position%advertArray.length());
		View view1 = gallery_point_linear.getChildAt(position%advertArray.length());
		if(view==null||view1==null)
		  return;
		else
		{
		   ImageView img = (ImageView) view;
		   ImageView img1 = (ImageView) view1;
		   // The previous dot is dimmed before the current one is lit, so when both are the same
		   // dot it ends up lit.
		   img.setBackgroundResource(R.drawable.guid_ash);
		   img1.setBackgroundResource(R.drawable.slide_yellow);
		   this.position = position;
		}
	}

}
