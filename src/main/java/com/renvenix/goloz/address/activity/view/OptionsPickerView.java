/*
 * Builds a three-column picker from two layouts. It is added to the activity's content view when
 * shown and removed after a slide-out animation. setPicker must run before setSelectOptions or any
 * wheel is turned, because the wheel listeners and setSelectOptions read the stored city and
 * region lists by the first wheel's position. With linkage on, turning wheel 1 reloads wheel 2
 * with that province's cities and wheel 3 with its first city's regions, and turning wheel 2
 * reloads wheel 3. Confirm reports the three wheel positions to the listener, and every handled
 * click then dismisses the picker.
 */
package com.renvenix.goloz.address.activity.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.address.activity.ProvinceBean;
import com.renvenix.goloz.address.activity.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级选择器: slides up over the activity's content. With linkage, picking a province
 * refreshes the city wheel and picking a city refreshes the region wheel.
 */
public class OptionsPickerView implements View.OnClickListener {

    private ViewGroup decorView;
    private ViewGroup rootView;
    private ViewGroup contentContainer;
    private Animation inAnim;
    private Animation outAnim;
    private boolean dismissing;

    private TextView tvTitle;
    private WheelView wvOption1;
    private WheelView wvOption2;
    private WheelView wvOption3;

    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The context must be an Activity or this cast fails; the picker is layered inside
        // android.R.id.content of that activity rather than shown in a window of its own.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // Inflated without attaching, so rootView joins decorView only in show and can be removed
        // again in dismiss.
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_basepickerview, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        inflater.inflate(R.layout.pickerview_options, contentContainer);
        // A tap on the outer container also goes to onClick, which dismisses without reporting
        // because only btnSubmit calls the listener.
        rootView.findViewById(R.id.outmost_container).setOnClickListener(this);
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        wvOption1 = (WheelView) rootView.findViewById(R.id.options1);
        wvOption2 = (WheelView) rootView.findViewById(R.id.options2);
        wvOption3 = (WheelView) rootView.findViewById(R.id.options3);
        // Both animations are loaded once and reused for every show and dismiss.
        inAnim = AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true));
        outAnim = AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        // Replacing wheel 2's adapter resets it to item 0 (WheelView.setAdapter calls
        // setCurrentItem(0)), which is why wheel 3 is loaded with city 0's regions here.
        wvOption1.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    wvOption2.setAdapter(new ListWheelAdapter(options2Items.get(index)));
                    wvOption3.setAdapter(new ListWheelAdapter(options3Items.get(index).get(0)));
                }
            }
        });
        wvOption2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    // Indexes by wheel 1's current position, so with linkage options2Items and
                    // options3Items must line up with the province list index for index.
                    wvOption3.setAdapter(new ListWheelAdapter(options3Items.get(
                            wvOption1.getCurrentItem()).get(index)));
                }
            }
        });
    }

    /**
     * options2Items is indexed [province][city] and options3Items [province][city][region].
     */
    public void setPicker(ArrayList<ProvinceBean> options1Items,
            ArrayList<ArrayList<String>> options2Items,
            ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < options1Items.size(); i++) {
            names.add(options1Items.get(i).getName());
        }
        wvOption1.setAdapter(new ListWheelAdapter(names));
        // Wheels 2 and 3 start on province 0 and its city 0 even without linkage, so each list
        // needs at least one entry or get(0) throws.
        wvOption2.setAdapter(new ListWheelAdapter(options2Items.get(0)));
        wvOption3.setAdapter(new ListWheelAdapter(options3Items.get(0).get(0)));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wvOption1.setCyclic(cyclic1);
        wvOption2.setCyclic(cyclic2);
        wvOption3.setCyclic(cyclic3);
    }

    /**
     * Order matters: setAdapter resets a wheel to item 0, so each wheel is positioned only after
     * its list is reloaded. Example: (2, 1, 0) moves to province 2, loads its cities, moves to
     * city 1, loads that city's regions and picks region 0. Out-of-range indices on a non-cyclic
     * wheel are clamped by WheelView, and no selection listener fires.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        wvOption1.setCurrentItem(option1);
        if (linkage) {
            wvOption2.setAdapter(new ListWheelAdapter(options2Items.get(wvOption1.getCurrentItem())));
        }
        wvOption2.setCurrentItem(option2);
        if (linkage) {
            wvOption3.setAdapter(new ListWheelAdapter(options3Items.get(wvOption1.getCurrentItem())
                    .get(wvOption2.getCurrentItem())));
        }
        wvOption3.setCurrentItem(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * A second call while the picker is showing does nothing, because rootView already has a
     * parent.
     */
    public void show() {
        if (rootView.getParent() != null)
            return;
        decorView.addView(rootView);
        contentContainer.startAnimation(inAnim);
    }

    private void dismiss() {
        if (dismissing)
            return;
        // Blocks a second tap from restarting the out animation; the flag is cleared only after
        // rootView has been removed.
        dismissing = true;
        outAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing a view inside its own animation callback is not safe, so it is posted.
                decorView.post(new Runnable() {

                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        dismissing = false;
                    }
                });
            }
        });
        contentContainer.startAnimation(outAnim);
    }

    @Override
    public void onClick(View v) {
        // The listener gets raw wheel positions: an index into the province list, into that
        // province's cities and into that city's regions.
        if (v.getId() == R.id.btnSubmit && optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(),
                    wvOption2.getCurrentItem(), wvOption3.getCurrentItem());
        }
        dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    /** Shows a list of names on a wheel. */
    private static class ListWheelAdapter implements WheelAdapter<String> {

        private List<String> items;

        /**
         * Keeps the list it is given, so later changes to that list show on the wheel.
         */
        ListWheelAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(String o) {
            return items.indexOf(o);
        }
    }
}
