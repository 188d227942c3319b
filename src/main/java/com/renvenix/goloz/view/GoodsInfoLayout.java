/*
 * Decides, from the path of a single touch gesture, whether this RelativeLayout takes the gesture
 * away from its children. onInterceptTouchEvent resets its counters on down and, on each move,
 * adds up horizontal travel, vertical travel and signed vertical travel. On page 2 during a move,
 * or on any page at release, it claims the gesture when the motion runs mostly downward and the
 * tracked child sits at its scroll top. switchView picks which child is tracked, and
 * dispatchTouchEvent reads the shared isIntercept and direction values to choose its return value.
 */
package com.renvenix.goloz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressLint("ClickableViewAccessibility")
public class GoodsInfoLayout extends RelativeLayout {
	private static final String TAG = "GoodsInfoLayout";

	// 用于处理Touch事件冲突
	private float xLast;
	/**
	 * The last pointer coordinates, updated on every move so that each step is measured from the
	 * previous event.
	 */
	private float yLast;
	/**
	 * Sums of absolute step sizes, so back-and-forth motion still counts toward whichever axis
	 * dominates.
	 */
	private float xDistance;
	private float yDistance;
	/**
	 * Signed sum of vertical steps; a positive value means the finger has moved down overall,
	 * since y grows downward.
	 */
	private float direction = 0;

	/**
	 * Index of the child whose scroll offset gates interception; view holds that child and is
	 * refreshed by switchView.
	 */
	private int position = 0;
	private View view = null;

	/**
	 * Shared between onInterceptTouchEvent, which sets it, and dispatchTouchEvent, which reads and
	 * clears it.
	 */
	private volatile boolean isIntercept = false;

	public GoodsInfoLayout(Context context) {
		this(context, null);
	}

	public GoodsInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = this.getChildAt(position);
	}

	/**
	 * 改变控制器的position并且召唤所控制的View
	 */

	public void switchView(int position) {
		Log.d(TAG, "position=" + position);
		// Only positions past the last child are rejected, and the previous selection then stays
		// in place.
		int size = getChildCount() - 1;
		if (position > size)
			return;
		this.position = position;
		view = this.getChildAt(position);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.d(TAG, "====onInterceptTouchEvent" + ev.getAction());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isIntercept = false;
			direction = 0;
			yDistance = xDistance = 0;
			xLast = ev.getX();
			yLast = ev.getY();
			Log.d(TAG, "ACTION_DOWN==== xLast = " + xLast + ", yLast = " + yLast);
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Example: down at y=100, then moves to 103 and 107 while x drifts 2 px, giving
			// yDistance 7, xDistance 2 and direction 7, so on page 2 the move is claimed when the
			// child's scrollY is 0.
			yDistance += Math.abs(curY - yLast);
			xDistance += Math.abs(curX - xLast);
			direction += curY - yLast;
			xLast = curX;
			yLast = curY;
			Log.d(TAG, "ACTION_MOVE==== curX = " + curX + ", curY = " + curY + ", xDistance = " + xDistance + ", yDistance = " + yDistance
					+ ", direction = " + direction);
			// 如果是第三页中向下滑动
			if (position == 2 && yDistance >= xDistance) {
				// The 5 px threshold filters out small jitters; upward moves and moves that are
				// mostly sideways fall through to the superclass decision.
				if (direction > 0) {
					if (Math.abs(direction) >= 5 && view.getScrollY() == 0) {
						isIntercept = true;
					} else {
						isIntercept = false;
					}

					return isIntercept;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "当前TAB ScrollY=" + view.getScrollY());
			Log.d(TAG, "ACTION_UP==== xDistance = " + xDistance + ", yDistance = " + yDistance + ", direction = " + direction);
			// On release the same downward test runs for every position, while an upward gesture
			// clears the flag and leaves the decision to the superclass.
			if (yDistance >= xDistance) {
				if (direction < 0) {
					isIntercept = false;
					Log.d(TAG, "viepager向UP滑动=" + Math.abs(direction));
				} else {
					if (view.getScrollY() == 0 && Math.abs(direction) >= 5) {
						isIntercept = true;
					} else {
						isIntercept = false;
					}
					return isIntercept;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A new gesture clears the state that onInterceptTouchEvent will rebuild.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			direction = 0;
			isIntercept = false;
		}
		// The event always reaches the superclass, and only the return value changes. It returns
		// false, clearing the flag, when page 2 is at its scroll top after at least 100 px of net
		// vertical travel or when the flag was set; otherwise it returns true.
		if(position == 2 && view.getScrollY() == 0 && Math.abs(direction) >= 100){
			Log.d(TAG, "dispatchTouchEvent====="+isIntercept);
			isIntercept = false;
			super.dispatchTouchEvent(ev);
		}else if(isIntercept){
			isIntercept = false;
			super.dispatchTouchEvent(ev);
		}else{
			super.dispatchTouchEvent(ev);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}

}
