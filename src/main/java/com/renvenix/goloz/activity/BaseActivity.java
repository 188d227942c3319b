/*
 * Builds screens inside the window's content FrameLayout: a title bar or none, a body view, and a
 * LoadView overlay added last so it draws on top, plus an optional bottom bar. onCreate must run
 * first, because every initView, initAllView and initMergetView variant uses the inflater,
 * resources, frameLayout and loadView it sets. Loading state lives in two flags: isShowDialog for
 * the progress dialog and isShowLoadView for the overlay. onMessageReceive reads both flags to
 * turn a common error event into a toast, a failure overlay or both, then clears them. finish
 * removes every listener registered through addListener and cancels this context's HTTP requests.
 */
package com.renvenix.goloz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.goloz.R;
import com.renvenix.goloz.http.HttpMsgCenter;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.PropertyListener;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.WindowUtils;
import com.renvenix.goloz.view.GoloProgressDialog;
import com.renvenix.goloz.view.LoadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for the app's screens; subclasses override leftClick, rightClick, bottomClick,
 * inputDone, onErrorClick and onMessageReceive to react to the views built here.
 */
@SuppressWarnings("deprecation")
public class BaseActivity extends FragmentActivity implements View.OnClickListener, PropertyListener, TextView.OnEditorActionListener {
    protected RelativeLayout title_layout;
    protected LayoutInflater inflater;
    protected Resources resources;
    protected Activity context;
    protected View title_left_layout;
    protected ImageView title_back_image;
    protected TextView titleName;
    protected LinearLayout title_right_layout;
    protected FrameLayout frameLayout;
    private LoadView loadView;
    protected View bodyView;
    private LinearLayout bottom;
    // 是否有网络请求在进行
    protected boolean isShowDialog;
    /**
     * Set to true only when the overlay is shown, and cleared by the failure views and at the end
     * of onMessageReceive; hiding the overlay does not clear it.
     */
    protected boolean isShowLoadView;
    // 监听类
    private List<BaseLogic> liteners;
    /**
     * One Toast is kept and reused, so repeated showToast calls update a single toast rather than
     * creating new ones.
     */
    private Toast toast;
    protected Intent targetIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with GoloActivityManager here, and leftClick, onKeyDown and
        // skipActivity later finish it through the same manager.
        GoloActivityManager.create().addActivity(this);
        inflater = getLayoutInflater();
        resources = getResources();
        context = this;
        // With the window background removed, the color set on frameLayout below is what shows
        // behind the content.
        getWindow().setBackgroundDrawable(null);
        // Must come before the content view lookup below, because a window feature cannot be
        // requested once the decor view has been created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        targetIntent = getIntent();
        frameLayout = (FrameLayout) findViewById(android.R.id.content);
        frameLayout.setBackgroundColor(resources.getColor(R.color.divider_line_color));
        // The overlay's error state routes clicks to onErrorClick, so subclasses get retry clicks
        // by overriding that method.
        loadView = new LoadView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorClick();
            }
        });
    }

    /**
     * super is not called, so nothing at all is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存任何状态
    }

    /**
     * Both layouts are inflated with no parent, which drops their XML root layout params;
     * initAllView(View, View) supplies new ones.
     */
    protected void initAllView(int titleViewId, int bodyViewId) {
        initAllView(inflater.inflate(titleViewId, null), inflater.inflate(bodyViewId, null));
    }

    /**
     * The title gets a fixed dp_48 height, and the body and overlay get a dp_48 top margin so they
     * start below it. The overlay is added last so it draws above the body.
     */
    protected void initAllView(View titleView, View bodyView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.dp_48));
        frameLayout.addView(titleView, layoutParams);
        this.bodyView = bodyView;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, (int) resources.getDimension(R.dimen.dp_48), 0, 0);
        frameLayout.addView(bodyView, layoutParams);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, (int) resources.getDimension(R.dimen.dp_48), 0, 0);
        frameLayout.addView(loadView.getLoadAllView(), layoutParams);
    }

    /**
     * This and the next two overloads resolve the string and layout IDs, then hand off to
     * initView(String, View, int...), which builds the title bar.
     */
    protected void initView(int titleStringId, int bodyViewId, int... rightResId) {
        initView(getString(titleStringId), inflater.inflate(bodyViewId, null), rightResId);
    }

    protected void initView(int titleStringId, View bodyView, int... rightResId) {
        initView(getString(titleStringId), bodyView, rightResId);
    }

    protected void initView(String title, int bodyViewId, int... rightResId) {
        initView(title, inflater.inflate(bodyViewId, null), rightResId);
    }

    /**
     * 无标题
     */
    protected void initView(int viewId) {
        initView(inflater.inflate(viewId, null));
    }

    /**
     * Without a title, the body and overlay both fill the frame with no top margin.
     */
    protected void initView(View bodyView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.bodyView = bodyView;
        frameLayout.addView(bodyView, layoutParams);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(loadView.getLoadAllView(), layoutParams);
    }

    /**
     * 合并标题及内容布局
     */
    protected void initMergetView(int layoutId) {
        inflater.inflate(layoutId, frameLayout, true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(loadView.getLoadAllView(), layoutParams);
    }

    /**
     * activity_base is inflated into frameLayout as the title bar, and its views are bound to the
     * title fields. Then the body, if there is one, and the overlay are added below it with a
     * dp_48 top margin, the overlay last.
     */
    protected void initView(String title, View bodyView, int... rightResId) {
        inflater.inflate(R.layout.activity_base, frameLayout, true);
        FrameLayout.LayoutParams layoutParams;
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        this.bodyView = bodyView;
        title_left_layout = findViewById(R.id.title_left_layout);
        title_back_image = (ImageView) findViewById(R.id.title_back_image);
        title_left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });
        titleName = (TextView) findViewById(R.id.title_text);
        // A null or empty title shows as an empty string.
        titleName.setText(TextUtils.isEmpty(title) ? "" : title);
        title_right_layout = (LinearLayout) findViewById(R.id.title_right_layout);
        // With no right IDs passed, the varargs array is empty, and resetTitleRightMenu takes its
        // empty path.
        resetTitleRightMenu(rightResId);
        if (bodyView != null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, (int) resources.getDimension(R.dimen.dp_48), 0, 0);
            frameLayout.addView(bodyView, layoutParams);
        }
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, (int) resources.getDimension(R.dimen.dp_48), 0, 0);
        frameLayout.addView(loadView.getLoadAllView(), layoutParams);
    }

    /**
     * Each ID is sorted by the range check: outside it counts as text, inside it counts as an
     * image. All-text goes to the String overload, all-image builds ImageViews, and a mix builds
     * each item by its own range. Example: {a string ID, a drawable ID} clears isAllDra on the
     * first and isAllStr on the second, so it takes the mixed branch. For an empty or null array,
     * both flags stay true, and the all-text branch passes an empty array on.
     */
    public void resetTitleRightMenu(int... resID) {
        int size = resID == null ? 0 : resID.length;
        boolean isAllStr = true;
        boolean isAllDra = true;
        // drawable 资源 id 区间判断是图片还是文字
        for (int i = 0; i < size; i++) {
            if (resID[i] < 0x7f020000 || resID[i] > 0x7f02ffff) {
                isAllDra = false;
            } else {
                isAllStr = false;
            }
        }
        if (isAllStr) {
            String[] res = new String[size];
            for (int i = 0; i < size; i++) {
                res[i] = getString(resID[i]);
            }
            resetTitleRightMenu(res);
        } else if (isAllDra) {
            if (title_right_layout != null) {
                title_right_layout.removeAllViews();
            }
            title_right_layout.setVisibility(View.VISIBLE);
            int dp_10 = (int) resources.getDimension(R.dimen.dp_10);
            LinearLayout.LayoutParams layoutParams;
            ImageView imageView;
            for (int i = 0; i < size; i++) {
                imageView = new ImageView(this);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setPadding(dp_10, 0, dp_10, 0);
                imageView.setImageResource(resID[i]);
                imageView.setBackgroundResource(R.drawable.common_selector);
                title_right_layout.addView(imageView, layoutParams);
                // The tag holds the item's position in resID, so the shared listener can report
                // that index to rightClick.
                imageView.setTag(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightClick((int) v.getTag());
                    }
                });
            }
        } else {
            if (title_right_layout != null) {
                title_right_layout.removeAllViews();
            }
            title_right_layout.setVisibility(View.VISIBLE);
            int dp_10 = (int) resources.getDimension(R.dimen.dp_10);
            LinearLayout.LayoutParams layoutParams;
            ImageView imageView;
            TextView textView;
            for (int i = 0; i < size; i++) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                if (resID[i] >= 0x7f020000 && resID[i] <= 0x7f02ffff) {
                    imageView = new ImageView(this);
                    imageView.setPadding(dp_10, 0, dp_10, 0);
                    imageView.setImageResource(resID[i]);
                    imageView.setBackgroundResource(R.drawable.common_selector);
                    imageView.setTag(i);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rightClick((int) v.getTag());
                        }
                    });
                    title_right_layout.addView(imageView, layoutParams);
                } else {
                    textView = new TextView(this);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(dp_10, 0, dp_10, 0);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources.getDimension(R.dimen.px_14));
                    textView.setText(resID[i]);
                    textView.setTextColor(resources.getColor(R.color.black));
                    textView.setBackgroundResource(R.drawable.common_selector);
                    textView.setTag(i);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rightClick((int) v.getTag());
                        }
                    });
                    title_right_layout.addView(textView, layoutParams);
                }
            }
        }
    }

    /**
     * Old items are always removed, but the layout is made visible only when there is at least one
     * string; with none it keeps its previous visibility.
     */
    public void resetTitleRightMenu(String[] res) {
        int size = res == null ? 0 : res.length;
        if (title_right_layout != null) {
            title_right_layout.removeAllViews();
        }
        if (size > 0) {
            title_right_layout.setVisibility(View.VISIBLE);
            int dp_10 = (int) resources.getDimension(R.dimen.dp_10);
            LinearLayout.LayoutParams layoutParams;
            TextView textView;
            for (int i = 0; i < size; i++) {
                textView = new TextView(this);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources.getDimension(R.dimen.px_14));
                textView.setText(res[i]);
                textView.setTextColor(resources.getColor(R.color.black));
                textView.setBackgroundResource(R.drawable.common_selector);
                textView.setPadding(dp_10, 0, dp_10, 0);
                title_right_layout.addView(textView, layoutParams);
                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightClick((int) v.getTag());
                    }
                });
            }
        }
    }

    /**
     * The bar is created once with dp_50 height, pinned to the bottom of frameLayout; later calls
     * reuse it and clear its children. bodyView must already be set by an initView variant,
     * because it is resized below.
     */
    @SuppressLint("NewApi")
    public void addBottom(boolean isVisible, int... resId) {
        if (bottom == null) {
            bottom = new LinearLayout(context);
            bottom.setBackgroundColor(resources.getColor(R.color.white));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) resources.getDimension(R.dimen.dp_50));
            layoutParams.gravity = Gravity.BOTTOM;
            frameLayout.addView(bottom, layoutParams);
        }
        bottom.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        bottom.removeAllViews();
        LinearLayout.LayoutParams layoutParams;
        TextView textView;
        int dp_10 = (int) resources.getDimension(R.dimen.dp_10);
        int dp_5 = (int) resources.getDimension(R.dimen.dp_5);
        // With no visible buttons, the body is given the screen height minus dp_48, starting dp_48
        // down. Example: a 1920 px screen with dp_48 = 144 px gives a 1776 px body with a 144 px
        // top margin. The screen height is the second element of
        // WindowUtils.getDisplayWidthAndHeight.
        if (!isVisible || resId == null || resId.length == 0) {
            int heigth = WindowUtils.getDisplayWidthAndHeight(this)[1] - (int) resources.getDimension(R.dimen.dp_48);
            FrameLayout.LayoutParams bodyLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    heigth);
            bodyLayoutParams.topMargin = (int) resources.getDimension(R.dimen.dp_48);
            bodyView.setLayoutParams(bodyLayoutParams);
        } else {
            for (int i = 0; i < resId.length; i++) {
                textView = (TextView) inflater.inflate(R.layout.single_textview_item, null);
                layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                // The first item gets weight 1 and a left radio_uncheck drawable, and each later
                // item gets weight 0.5 on a yellow button background. With three IDs the total
                // weight is 2, so the first item takes half the bar's width and the other two take
                // a quarter each, before margins.
                if (i == 0) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.radio_uncheck), null, null, null);
                    textView.setCompoundDrawablePadding(dp_5);
                    layoutParams.weight = 1;
                    layoutParams.leftMargin = dp_10;
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                } else {
                    layoutParams.rightMargin = dp_10;
                    layoutParams.topMargin = dp_5;
                    layoutParams.bottomMargin = dp_5;
                    layoutParams.weight = 0.5f;
                    textView.setBackground(resources.getDrawable(R.drawable.btn_yellow_selector));
                    textView.setGravity(Gravity.CENTER);
                }
                textView.setLayoutParams(layoutParams);
                textView.setText(resId[i]);
                textView.setTextColor(resources.getColor(R.color.black));
                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomClick((int) v.getTag());
                    }
                });
                bottom.addView(textView, layoutParams);
            }
            // With buttons shown, the body height is the screen height minus two dp_50, with a
            // dp_50 top margin. Example: 1920 px with dp_50 = 150 px gives a 1620 px body starting
            // 150 px down.
            int heigth = WindowUtils.getDisplayWidthAndHeight(this)[1] - (int) resources.getDimension(R.dimen.dp_50)
                    - (int) resources.getDimension(R.dimen.dp_50);
            FrameLayout.LayoutParams bodyLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    heigth);
            bodyLayoutParams.topMargin = (int) resources.getDimension(R.dimen.dp_50);
            bodyView.setLayoutParams(bodyLayoutParams);
        }
    }

    /**
     * Inner, non-static adapter, so an instance needs an enclosing BaseActivity. It supplies the
     * item count, each item's view and its click handling to addBottom1.
     */
    public abstract class BottomAdapter {
        public abstract int getCount();

        public abstract View getView(int position);

        public abstract void onClick(int position);
    }

    /**
     * Shares the bottom field with addBottom, so the dp_75 height applies only if this call
     * creates the bar; a bar made earlier by addBottom keeps dp_50. Every item gets equal weight,
     * bodyView is not resized, and bottomAdapter must be non-null.
     */
    public void addBottom1(boolean isVisible, final BottomAdapter bottomAdapter) {
        if (bottom == null) {
            bottom = new LinearLayout(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) resources.getDimension(R.dimen.dp_75));
            layoutParams.gravity = Gravity.BOTTOM;
            frameLayout.addView(bottom, layoutParams);
        }
        bottom.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        bottom.removeAllViews();
        LinearLayout.LayoutParams layoutParams;
        View view;
        for (int i = 0; i < bottomAdapter.getCount(); i++) {
            view = bottomAdapter.getView(i);
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            bottom.addView(view, layoutParams);
            // This tag replaces any tag the adapter set on the view, because the click listener
            // reads it as the position.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomAdapter.onClick((int) v.getTag());
                }
            });
        }
    }

    /**
     * Returns null when there is no bar, the bar is empty, or the index falls outside
     * 0..childCount-1.
     */
    public View getBottomView(int index) {
        return bottom == null || bottom.getChildCount() == 0 || index < 0 || index >= bottom.getChildCount() ? null : bottom.getChildAt(index);
    }

    /**
     * The body is hidden while the overlay is visible and shown again when it is hidden. The flag
     * is only ever set here, so a later hide keeps the record that an overlay load began, for
     * onMessageReceive to use.
     */
    public void showLoadView(boolean isVisible, int... resId) {
        if (bodyView != null) {
            bodyView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
        if (loadView != null) {
            if (isVisible) {
                isShowLoadView = isVisible;
            }
            loadView.showLoadView(isVisible, resId);
        }
    }

    /**
     * Same as showLoadView, but passes literal strings to the overlay instead of resource IDs.
     */
    public void showLoadView1(boolean isVisible, String... strings) {
        if (bodyView != null) {
            bodyView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
        if (loadView != null) {
            if (isVisible) {
                isShowLoadView = isVisible;
            }
            loadView.showLoadView(isVisible, strings);
        }
    }

    /**
     * The body stays hidden behind the error view. The flag is cleared so a later message does not
     * show the failure view again.
     */
    public void showLoadFailView(int... resId) {
        if (bodyView != null) {
            bodyView.setVisibility(View.GONE);
        }
        if (loadView != null) {
            loadView.showLoadErrorView(resId);
        }
        isShowLoadView = false;
    }

    /**
     * String form of showLoadFailView, passed to LoadView.showLoadErrorView1.
     */
    public void showLoadFailView1(String... text) {
        if (bodyView != null) {
            bodyView.setVisibility(View.GONE);
        }
        if (loadView != null) {
            loadView.showLoadErrorView1(text);
        }
        isShowLoadView = false;
    }


    /**
     * titleName is bound only on the initView(String, View, int...) path, so both resetTitle forms
     * need a screen built through that path.
     */
    public void resetTitle(String title) {
        titleName.setText(title);
    }

    public void resetTitle(int id) {
        titleName.setText(id);
    }

    protected void startLoadDialog(int resId) {
        startLoadDialog(getString(resId));
    }

    /**
     * The flag is set before the dialog appears, so Back and onMessageReceive treat a request as
     * in progress.
     */
    protected void startLoadDialog(String text) {
        isShowDialog = true;
        GoloProgressDialog.showProgressDialog(context, text);
    }

    protected void dismissDialog() {
        isShowDialog = false;
        GoloProgressDialog.dismissProgressDialog(context);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * The toast is created with the first text; each call, including the first, then sets the text
     * and shows the same instance.
     */
    protected void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }

    /**
     * The reused toast is cancelled so it does not stay on screen after this activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Default action of the title bar's left area: finish through GoloActivityManager.
     */
    protected void leftClick() {
        GoloActivityManager.create().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a dialog is showing, Back closes it and cancels this context's requests
            // instead of finishing the activity. The event is passed to super only when no dialog is showing.
            if (isShowDialog) {
                dismissDialog();
                HttpMsgCenter.cancelRequests(context);
                return true;
            } else {
                // Without a dialog, the activity is finished through GoloActivityManager before
                // the event is passed on.
                GoloActivityManager.create().finishActivity(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The new screen is started before aty is finished, in each skipActivity form.
     */
    public void skipActivity(Activity aty, Class<?> cls) {
        showActivity(aty, cls);
        GoloActivityManager.create().finishActivity(aty);
    }

    public void skipActivity(Activity aty, Intent it) {
        showActivity(aty, it);
        GoloActivityManager.create().finishActivity(aty);
    }

    public void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
        showActivity(aty, cls, extras);
        GoloActivityManager.create().finishActivity(aty);
    }

    public void showActivity(Activity aty, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(aty, cls);
        aty.startActivity(intent);
    }

    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }

    public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(aty, cls);
        intent.putExtras(extras);
        aty.startActivity(intent);
    }

    /**
     * The result comes back to aty's onActivityResult with this requestCode.
     */
    public void showActivityForResult(Activity aty, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(aty, cls);
        intent.putExtras(extras);
        aty.startActivityForResult(intent, requestCode);
    }

    public void showActivityForResult(Activity aty, Class<?> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(aty, cls);
        aty.startActivityForResult(intent, requestCode);
    }


    /**
     * Registration happens only for a non-null logic with at least one message ID. The logic is
     * then also subscribed to events -1 to -4, so every registered logic reports the common error
     * events to onMessageReceive. Registering the same logic twice adds it twice to the list, so
     * finish removes it twice.
     */
    protected void addListener(BaseLogic baseLogic, int... messageIds) {
        if (baseLogic != null && messageIds != null && messageIds.length > 0) {
            if (liteners == null) {
                liteners = new ArrayList<BaseLogic>();
            }
            // 通用网络错误事件
            baseLogic.addListener(this, -1, -2, -3, -4);
            baseLogic.addListener(this, messageIds);
            liteners.add(baseLogic);
        }
    }

    /**
     * The overlay is hidden first so that a failure view shown by the switch is the last state.
     * Example: event -3 with a dialog up and isShowLoadView false shows only the request_timeout
     * toast and then dismisses the dialog. Any other event ID just hides the overlay and dialog
     * and clears the flag.
     */
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        showLoadView(false);
        showLoadView1(false);
        switch (eventID) {
            case -1:
                if (isShowDialog) {
                    showToast(R.string.pleasechecknet);
                }
                if (isShowLoadView) {
                    showLoadFailView(R.string.pleasechecknet, R.string.click_refresh);
                }
                break;
            case -2:
                if (isShowDialog) {
                    showToast(R.string.request_exception);
                }
                if (isShowLoadView) {
                    showLoadFailView(R.string.request_exception, R.string.click_refresh);
                }
                break;
            case -3:
                if (isShowDialog) {
                    showToast(R.string.request_timeout);
                }
                if (isShowLoadView) {
                    showLoadFailView(R.string.request_timeout, R.string.click_refresh);
                }
                break;
            case -4:
                if (isShowDialog) {
                    showToast(R.string.request_server_exception);
                }
                if (isShowLoadView) {
                    showLoadFailView(R.string.request_server_exception, R.string.click_refresh);
                }
                break;
        }
        // The dialog is dismissed only after the switch, because dismissDialog clears
        // isShowDialog, which the switch reads.
        if (isShowDialog) {
            dismissDialog();
        }
        isShowLoadView = false;
    }

    /**
     * Only the Done action is consumed; any other action returns false, so the default handling
     * still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            inputDone();
            return true;
        }
        return false;
    }

    /**
     * Apart from the Utils.isTooWorryClick check, this and the next three click hooks do nothing;
     * subclasses that override them supply the action.
     */
    protected void inputDone() {
        if (Utils.isTooWorryClick()) {
            return;
        }
    }

    protected void rightClick(int index) {
        if (Utils.isTooWorryClick()) {
            return;
        }
    }

    protected void bottomClick(int index) {
        if (Utils.isTooWorryClick()) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        if (Utils.isTooWorryClick()) {
            return;
        }
    }

    /**
     * The base retry handler only warns when there is no network; it does not reload anything.
     */
    protected void onErrorClick() {
        if (Utils.isTooWorryClick()) {
            return;
        }
        if (!Utils.isNetworkAccessiable(context)) {
            showToast(R.string.pleasechecknet);
        }
    }

    /**
     * After the activity is finished, this activity is removed from every logic recorded by
     * addListener, and this context's requests are cancelled, so no listener callbacks remain
     * registered.
     */
    @Override
    public void finish() {
        super.finish();
        if (liteners != null) {
            for (BaseLogic baseLogic : liteners) {
                baseLogic.removeListener(this);
            }
        }
        HttpMsgCenter.cancelRequests(context);
    }

    /**
     * The body is hidden and the overlay shows its placeholder view; isShowLoadView is left
     * unchanged.
     */
    protected void showToBeContinued(int resId) {
        if (bodyView != null) {
            bodyView.setVisibility(View.GONE);
        }
        if (loadView != null) {
            loadView.showToBeContinued(resId);
        }
    }
}
