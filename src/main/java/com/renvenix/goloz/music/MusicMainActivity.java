/*
 * Music home screen: four click targets open the search, device music, local music and recommended
 * screens. The search button, the recommended block and the category block start hidden. initViews
 * caches the screen width and pixel sizes; initDatas stores three sample categories with 11, 8 and
 * 5 sub-categories in musicCategories. setClassifyView can turn such a list into one
 * RelativeLayout block per category: an image on the left, with sub-category text cells placed in
 * a grid by relative rules. finish destroys the shared UpLoadLogic.
 */
package com.renvenix.goloz.music;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.MusicCategory;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.WindowUtils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.upload.UpLoadLogic;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MusicMainActivity extends BaseActivity {

	private ImageView recommend_img;

	private RelativeLayout classify_layout;

	private UpLoadLogic upLoadLogic;

	/**
	 * Dimension values read through getDimension are pixel sizes, truncated to int.
	 */
	private int wmWidth = 0, itemHeight = 0, dp_1, dp_81, dp_50, dp_14, dp_10;
	private FinalBitmap finalBitmap;
	private List<MusicCategory> musicCategories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initDatas();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		initView(R.string.music, R.layout.music_manager_layout);
		classify_layout = (RelativeLayout) findViewById(R.id.classify_layout);
		recommend_img = (ImageView) findViewById(R.id.recommend_img);
		findViewById(R.id.local_music).setOnClickListener(this);
		findViewById(R.id.sn_music).setOnClickListener(this);
		findViewById(R.id.music_search).setOnClickListener(this);
		findViewById(R.id.music_search).setVisibility(View.GONE);
		findViewById(R.id.recommended_layout).setVisibility(View.GONE);
		classify_layout.setVisibility(View.GONE);
		upLoadLogic = Singlton.getInstance(UpLoadLogic.class);
		wmWidth = WindowUtils.getDisplayWidthAndHeight(context)[0];
		itemHeight = (int) resources.getDimension(R.dimen.dp_40);
		dp_1 = (int) resources.getDimension(R.dimen.dp_1);
		dp_81 = (int) resources.getDimension(R.dimen.dp_81);
		dp_50 = (int) resources.getDimension(R.dimen.dp_50);
		dp_14 = (int) resources.getDimension(R.dimen.dp_14);
		dp_10 = (int) resources.getDimension(R.dimen.dp_10);
		// Each grid column is a quarter of the screen after three 1dp gaps. Example: width 1080
		// and dp_1 = 3 give (1080 - 9) / 4 = 267. The recommend image uses the same width as the
		// category cells.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(wmWidth - 3 * dp_1) / 4,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		recommend_img.setLayoutParams(layoutParams);
		recommend_img.setOnClickListener(this);
		finalBitmap = new FinalBitmap(context);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.music_search:
			// 搜索
			startActivity(new Intent(context, MusicSearchActivity.class));
			break;
		case R.id.sn_music:
			// 设备音乐
			startActivity(new Intent(context, MusicActivity.class));
			break;
		case R.id.local_music:
			// 本地音乐
			startActivity(new Intent(context, MusicUploadActivity.class));
			break;
		case R.id.recommend_img:
			// 今日推荐
			showActivity(context, MusicDownloadActivity.class);
			break;
		default:
			break;
		}
	}

	private void setClassifyView(List<MusicCategory> musicCategories) {
		if (null == musicCategories || musicCategories.isEmpty())
			return;
		classify_layout.removeAllViews();
		int itemWidth = (wmWidth - 3 * dp_1) / 4;
		// The counter runs on across all category blocks, so cell ids within one block stay
		// consecutive. The rules that use id - 1, id - 3 and id - 4 depend on that.
		int id = 1;
		for (int j = 0; j < musicCategories.size(); j++) {
			final MusicCategory parentCategory = musicCategories.get(j);
			RelativeLayout r = new RelativeLayout(context);
			// Block ids start at 1, so each block after the first is placed below the block with
			// the previous id, with a 10dp gap.
			r.setId(j + 1);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			r.setLayoutParams(layoutParams);
			if (j > 0) {
				layoutParams.addRule(RelativeLayout.BELOW, r.getId() - 1);
				layoutParams.topMargin = dp_10;
			}
			RelativeLayout.LayoutParams jLayoutParams = new RelativeLayout.LayoutParams(
					itemWidth, dp_81);
			ImageView imageView = new ImageView(context);
			// The rules refer to the image by this id, so it must not match any text cell id in
			// the same block.
			imageView.setId(j + 100);
			imageView.setImageResource(R.drawable.tuijian);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			r.addView(imageView, jLayoutParams);
			// A category with no sub-categories ends the whole method, so neither this block nor
			// any later block is added.
			if (null == parentCategory.getCategories()
					|| parentCategory.getCategories().isEmpty())
				return;
			int categorySize = parentCategory.getCategories().size();
			for (int i = 0; i < categorySize; i++) {
				final MusicCategory subCategory = parentCategory.getCategories()
						.get(i);
				RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
						itemWidth, itemHeight);
				TextView textView = new TextView(context);
				textView.setText(subCategory.getCategory());
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp_14);
				textView.setBackgroundDrawable(resources
						.getDrawable(R.drawable.common_selector));
				textView.setId(id);
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine();
				id++;
				// From index 6 on, each row holds four cells: indexes 6, 10, 14 start a row under
				// the first column. Index 6 sits below the image; later row starts sit below id -
				// 4. The rest align right of the previous cell. Example with 11 cells: 7 to 10 sit
				// beside 6, and 10 starts a new row.
				if (i > 5) {
					if (((i - 2) % 4) == 0) {
						if (i == 6) {
							itemLayoutParams.addRule(RelativeLayout.BELOW,
									imageView.getId());
						} else {
							itemLayoutParams.addRule(RelativeLayout.BELOW,
									textView.getId() - 4);
						}
						itemLayoutParams.topMargin = dp_1;
					} else {
						itemLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
								textView.getId() - 1);
						itemLayoutParams.addRule(RelativeLayout.RIGHT_OF,
								textView.getId() - 1);
						itemLayoutParams.leftMargin = dp_1;
					}

				} else if (i > 2) {
					if (i == 3) {
						itemLayoutParams.addRule(RelativeLayout.RIGHT_OF,
								imageView.getId());
						itemLayoutParams.addRule(RelativeLayout.BELOW,
								textView.getId() - 3);
					} else {
						itemLayoutParams.addRule(RelativeLayout.RIGHT_OF,
								textView.getId() - 1);
						itemLayoutParams.addRule(RelativeLayout.BELOW,
								textView.getId() - 3);
					}
					itemLayoutParams.topMargin = dp_1;
					itemLayoutParams.leftMargin = dp_1;
				} else {
					if (i == 0) {
						itemLayoutParams.addRule(RelativeLayout.RIGHT_OF,
								imageView.getId());
					} else {
						itemLayoutParams.addRule(RelativeLayout.RIGHT_OF,
								textView.getId() - 1);
					}
					itemLayoutParams.leftMargin = dp_1;
				}
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showToast(subCategory.getCategory());
					}
				});
				r.addView(textView, itemLayoutParams);
			}
			classify_layout.addView(r);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// Three categories with 11, 8 and 5 sub-categories, numbered from 1 within each category.
		musicCategories = new ArrayList<MusicCategory>();
		for (int i = 0; i < 3; i++) {
			MusicCategory m = new MusicCategory();
			if (i == 0) {
				List<MusicCategory> categories = new ArrayList<MusicCategory>();
				for (int j = 0; j < 11; j++) {
					MusicCategory m1 = new MusicCategory();
					m1.setCategory("分类1=" + (j + 1));
					categories.add(m1);
				}
				m.setCategories(categories);
			} else if (i == 1) {
				List<MusicCategory> categories = new ArrayList<MusicCategory>();
				for (int j = 0; j < 8; j++) {
					MusicCategory m1 = new MusicCategory();
					m1.setCategory("分类2=" + (j + 1));
					categories.add(m1);
				}
				m.setCategories(categories);
			} else {
				List<MusicCategory> categories = new ArrayList<MusicCategory>();
				for (int j = 0; j < 5; j++) {
					MusicCategory m1 = new MusicCategory();
					m1.setCategory("分类3=" + (j + 1));
					categories.add(m1);
				}
				m.setCategories(categories);
			}
			musicCategories.add(m);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Unlike MusicActivity.finish, this destroys the shared logic without checking the
		// connection.
		upLoadLogic.destory();
	}
}
