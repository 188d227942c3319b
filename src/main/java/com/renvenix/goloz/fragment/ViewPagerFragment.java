/*
 * Abstract base for view-pager pages that wraps a page's body with a loading and error overlay and
 * reacts to network failure events from logic objects. onAttach stores the arguments' page index,
 * the context and its resources. loadView puts the body and a LoadView into one FrameLayout, and
 * the show methods switch which of the two is visible. addListener subscribes the fragment to a
 * BaseLogic for its own ids plus -1 to -4, and onDetach unsubscribes every logic added.
 * onMessageReceive turns those four failures into a toast or an error view, depending on what was
 * showing.
 */
package com.renvenix.goloz.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renvenix.goloz.R;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.PropertyListener;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.GoloProgressDialog;
import com.renvenix.goloz.view.LoadView;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerFragment extends BaseFragment implements PropertyListener {
    ////////////////////////////////for viewpager fragment//////////////////////////////
    /**
     * there is a fragment index in the bundle
     */
    public static final String       BUNDLE_INDEX_KEY        = "BUNDLE_INDEX_KEY";
    /**
     * there is a fragment dataid in the bundle
     */
    public static final String       BUNDLE_ID_KEY           = "ID";
    /**
     * there is a fragment car group type in the bundle
     */
    public static final String       BUNDLE_CAR_GROUP_TYPE   = "BUNDLE_CAR_GROUP_TYPE";
    /**
     * there is a fragment car group date in the bundle
     */
    public static final String       BUNDLE_CAR_GROUP_DATE   = "BUNDLE_CAR_GROUP_DATE";
    /**
     * Set from BUNDLE_INDEX_KEY in onAttach; stays 0 when the arguments lack that key.
     */
    protected int                    curFragmentIndex;
    protected Bundle                 bundle;
    private Toast                    toast;
    private FrameLayout              viewContainer           = null;
    protected View                   bodyView;
    protected Context                context;
    /**
     * Becomes true only when showLoadView is called with isShow true, and stays so until a failure
     * view or onMessageReceive clears it; it decides whether failures show the error view.
     */
    private boolean                  isShowLoadView;
    /**
     * Set by startLoadDialog and cleared by dismissDialog; it decides whether failures show a
     * toast and whether onMessageReceive closes the dialog.
     */
    private boolean                  isShowDialog;
    protected Resources              resources;
    /**
     * Each logic passed to addListener, kept so onDetach can unsubscribe from it; null until the
     * first add.
     */
    private List<BaseLogic>          liteners;
    private LoadView                 loadView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(BUNDLE_INDEX_KEY)) {
                curFragmentIndex = bundle.getInt(BUNDLE_INDEX_KEY);
            }
        }
        // context and resources are first set here, so the helpers that use them need the fragment
        // attached.
        context = activity;
        resources = context.getResources();
    }

    protected LayoutInflater inflater;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * load view
     */
    protected View loadView(int layoutResId, ViewGroup root) {
        // Returns null when detached; otherwise inflates with attachToRoot false, so the body can
        // be added to the wrapper FrameLayout instead.
        return getActivity() == null ? null : loadView(LayoutInflater.from(context).inflate(layoutResId, root, false));
    }

    protected View loadView(View view) {
        if (view == null) {
            return null;
        } else {
            // The body is added first and the LoadView last, so the overlay is drawn above the
            // body; bodyView is kept so the show methods can hide it.
            bodyView = view;
            viewContainer = new FrameLayout(context);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            viewContainer.addView(view, lp1);
            loadView = new LoadView(context, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onErrorClick();
                }
            });
            viewContainer.addView(loadView.getLoadAllView());
            return viewContainer;
        }
    }

    /**
     * Tap handler for the error view: ignored while Utils.isTooWorryClick reports a recent click,
     * and otherwise shows a network toast only when there is no network.
     */
    protected void onErrorClick() {
        if (!Utils.isTooWorryClick()) {
            if (!Utils.isNetworkAccessiable(context)) {
                showToast(R.string.pleasechecknet);
            }
        }
    }

    protected void showLoadView(boolean isShow, int... msgIds) {
        // Does nothing once the activity is gone or finishing or the fragment is not added. A hide
        // call leaves isShowLoadView as it was.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            if (null != bodyView) {
                bodyView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            }
            if (null != loadView) {
                if (isShow) {
                    isShowLoadView = isShow;
                }
                loadView.showLoadView(isShow, msgIds);
            }
        }
    }

    protected void showLoadView1(boolean isShow, String... msgs) {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            if (null != bodyView) {
                bodyView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            }
            if (null != loadView) {
                if (isShow) {
                    isShowLoadView = isShow;
                }
                loadView.showLoadView(isShow, msgs);
            }
        }
    }

    protected void showLoadFailView(int... msgIds) {
        // Unlike the show methods, this does not check isAdded; it hides the body, shows the error
        // view and clears isShowLoadView.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (null != bodyView) {
                bodyView.setVisibility(View.GONE);
            }
            if (loadView != null) {
                loadView.showLoadErrorView(msgIds);
            }
            isShowLoadView = false;
        }
    }

    protected void showLoadFailView1(String... msgs) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (null != bodyView) {
                bodyView.setVisibility(View.GONE);
            }
            if (loadView != null) {
                loadView.showLoadErrorView1(msgs);
            }
            isShowLoadView = false;
        }
    }

    protected void showLoadFailView2(SpannableStringBuilder ssb, int... msgIds) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (null != bodyView) {
                bodyView.setVisibility(View.GONE);
            }
            if (loadView != null) {
                loadView.showLoadErrorView2(ssb, msgIds);
            }
            isShowLoadView = false;
        }
    }

    /**
     * Monitoring message
     */
    protected void addListener(BaseLogic logic, int... msgIds) {
        // Needs a non-null logic and at least one id, or nothing is registered. Adding the same
        // logic twice lists it twice.
        if (logic != null && msgIds != null && msgIds.length > 0) {
            if (liteners == null) {
                liteners = new ArrayList<BaseLogic>();
            }
            // common network failure events
            logic.addListener(this, -1, -2, -3, -4);
            logic.addListener(this, msgIds);
            liteners.add(logic);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int what, Object... arg0) {
        // These hide calls leave isShowLoadView unchanged, so the switch still sees whether a load
        // view was showing.
        showLoadView(false);
        showLoadView1(false);
        // Example: with a dialog up, event -3 shows the timeout toast and the dialog is dismissed
        // below; with a load view up, it shows the timeout error view with the click-to-refresh
        // line. Other ids only hide the overlays and reset the flags.
        switch (what) {
            case -1:
                if (isShowDialog) {
                    showToast(R.string.pleasechecknet);
                }
                if (isShowLoadView) {
                    showLoadFailView(R.string.pleasechecknet, R.string.click_refresh);
                }
                ;
                break;
            case -3:
                if (isShowDialog) {
                    showToast(R.string.request_timeout);
                }
                if (isShowLoadView) {
                    showLoadFailView(R.string.request_timeout, R.string.click_refresh);
                }
                ;
                break;
            case -2:
                if (isShowDialog) {
                    showToast(R.string.request_exception);
                }
                if (isShowLoadView) {
                    showLoadFailView(R.string.request_exception, R.string.click_refresh);
                }
                ;
                break;
            case -4:
                if (isShowDialog) {
                    showToast(R.string.request_server_exception);
                }
                if (isShowLoadView) {
                    showLoadFailView(R.string.request_server_exception, R.string.click_refresh);
                }
                ;
                break;
        }
        // Runs for every event id, so any message received closes a dialog opened with
        // startLoadDialog.
        if (isShowDialog) {
            dismissDialog();
        }
        isShowLoadView = false;
    }

    /**
     * Unsubscribes from each logic so events stop after detach; the list itself is kept.
     */
    public void onDetach() {
        super.onDetach();
        if (liteners != null) {
            for (BaseLogic logic : liteners) {
                logic.removeListener(this);
            }
        }
    }

    protected void showToast(int result) {
        showToast(getString(result));
    }

    protected void showToast(String str) {
        // One Toast is created lazily and reused, so a new message replaces the current text
        // instead of stacking toasts.
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
    }

    protected void startLoadDialog(int result) {
        startLoadDialog(getString(result));
    }

    protected void startLoadDialog(String content) {
        // Marks the dialog as up, so onMessageReceive dismisses it and reports failures as toasts.
        isShowDialog = true;
        GoloProgressDialog.showProgressDialog(context, content);
    }

    protected void dismissDialog() {
        isShowDialog = false;
        GoloProgressDialog.dismissProgressDialog(context);
    }
}
