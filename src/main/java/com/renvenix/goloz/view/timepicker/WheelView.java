/*
 * Draws a vertical, draggable column of adapter items with the current item centred between two
 * lines, and reports each change of the current item to the registered listeners. Drag distance
 * builds up in scrollingOffset. onTouchEvent turns it into whole item steps and keeps the
 * remainder within half an item, and onDraw shifts the rows by that remainder. Releasing resets
 * the offset so the current item sits centred again. Row height and measured size both come from
 * the text size.
 */
package com.renvenix.goloz.view.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing five items of a WheelAdapter; the middle one is the current item.
 * Dragging moves the items and the wheel settles on the nearest one when released.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    private int currentItem;
    private float scrollingOffset;
    private float lastY;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(Color.rgb(204, 204, 204));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps the current index inside the new range: index 30 becomes 27 for a 28-item adapter.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        requestLayout();
        invalidate();
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Listeners fire only on a real change and receive the old and the new index; the index
        // itself is not range-checked.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemHeight() {
        // Each row is twice the text size tall, and onMeasure asks for five rows.
        return (int) (textPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is one digit's width times the longest item length plus two: 4 + 2 digits for
        // years up to 2100.
        int width = (int) (textPaint.measureText("0") * (adapter == null ? 4 : adapter.getMaximumLength() + 2));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        // i runs from -3 to 3, one row beyond each visible edge, so a row sliding in during a drag
        // is already drawn. Indexes outside the adapter are skipped.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.rgb(51, 51, 51) : Color.rgb(170, 170, 170));
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, centerY + i * itemHeight + scrollingOffset + baseline, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            scrollingOffset += event.getY() - lastY;
            lastY = event.getY();
            int itemHeight = getItemHeight();
            int item = currentItem;
            // Dragging down shows earlier items: with itemHeight 100, an offset of 130 steps back
            // one item and leaves 30.
            while (scrollingOffset > itemHeight / 2f && item > 0) {
                item--;
                scrollingOffset -= itemHeight;
            }
            while (scrollingOffset < -itemHeight / 2f && item < adapter.getItemsCount() - 1) {
                item++;
                scrollingOffset += itemHeight;
            }
            // No further movement past the first or last item.
            scrollingOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollingOffset));
            // Listeners hear about the step only if it changed the item.
            setCurrentItem(item);
            invalidate();
            break;
        default:
            // Any other action, such as release or cancel, drops the leftover offset so the rows
            // snap to the current item.
            scrollingOffset = 0;
            invalidate();
            break;
        }
        return true;
    }
}
