/*
 * Draws a column of text items around a centre band and turns touch gestures into a vertical pixel
 * offset. Drags change offsetY directly. A fling hands the motion to the Scroller, and
 * computeScroll copies the scroller's position into offsetY on each frame. When the fling ends, or
 * when a drag is released without a fling, snap animates to the nearest multiple of itemHeight
 * and, once there, reports getCurrentItem to the listener. A cyclic wheel has no bounds and maps
 * any offset onto the items with a non-negative modulo; otherwise clamp keeps the offset between
 * the first and last item.
 */
package com.renvenix.goloz.address.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.renvenix.goloz.address.activity.adapter.WheelAdapter;

/**
 * A vertical wheel of text items: drag or fling to scroll, it settles on the nearest item and
 * then reports it to OnItemSelectedListener.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final int STATE_IDLE = 0;
    private static final int STATE_FLING = 1;
    private static final int STATE_SNAP = 2;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic;

    private Paint paintCenter;
    private Paint paintOuter;
    private Paint paintDivider;
    private float textSize;
    private int itemHeight;

    /** Scroll position in pixels: item i is centred when offsetY == i * itemHeight. */
    private int offsetY;
    private int state = STATE_IDLE;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        // Each row is twice the text size: at a scale of 2, 18sp gives 36 px text in 72 px rows.
        itemHeight = (int) (textSize * 2);
        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenter.setColor(0xff2a2a2a);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuter.setColor(0xffa8a8a8);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintDivider = new Paint();
        paintDivider.setColor(0xffd5d5d5);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap in progress, so the finger takes over from
                // the current offset.
                scroller.forceFinished(true);
                state = STATE_IDLE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so offsetY grows and later items
                // move into the centre.
                offsetY = clamp(offsetY + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A cyclic wheel's fling is bounded only by half the int range either way; a plain
                // wheel stops between item 0 and its last item.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (adapter.getItemsCount() - 1) * itemHeight;
                // The velocity is negated because an upward fling has a negative velocityY but
                // must increase offsetY.
                scroller.fling(0, offsetY, 0, (int) -velocityY, 0, 0, min, max);
                state = STATE_FLING;
                invalidate();
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Stops any motion and jumps without animation; the listener is not called.
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        state = STATE_IDLE;
        offsetY = clamp(index * itemHeight);
        invalidate();
    }

    public int getCurrentItem() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0)
            return 0;
        // Rounds to the nearest row: with itemHeight 72, offsetY 100 gives 1.39, so item 1. On a
        // cyclic wheel of 5 items, offsetY -72 gives index -1, which maps to 4.
        int index = Math.round((float) offsetY / itemHeight);
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
    }

    /** Keeps a non-cyclic wheel between its first and last item. */
    private int clamp(int y) {
        if (cyclic || adapter == null)
            return y;
        // Math.max(0, …) keeps an empty adapter from producing a negative upper bound.
        int max = Math.max(0, (adapter.getItemsCount() - 1) * itemHeight);
        return Math.max(0, Math.min(y, max));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until an adapter with items is set, which also keeps onFling from
        // reading a null adapter.
        if (adapter == null || adapter.getItemsCount() == 0)
            return false;
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // After a fling the state is FLING, so a release does not snap here; computeScroll snaps
        // once the scroller stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && state == STATE_IDLE) {
            snap();
        }
        return true;
    }

    /** Scrolls to the nearest item, or reports it when already there. */
    private void snap() {
        // Example: with itemHeight 72 and offsetY 100, the target is 72, so a 200 ms scroll of -28
        // px starts. The next snap, called from computeScroll, finds the target reached and
        // reports the item.
        int target = Math.round((float) offsetY / itemHeight) * itemHeight;
        if (target == offsetY) {
            state = STATE_IDLE;
            if (cyclic) {
                // A cyclic offset is folded back to the reported item's position, so it does not
                // keep growing over many spins.
                offsetY = getCurrentItem() * itemHeight;
            }
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(getCurrentItem());
            }
        } else {
            scroller.startScroll(0, offsetY, 0, target - offsetY, 200);
            state = STATE_SNAP;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Scroller positions go through clamp, so a non-cyclic wheel never shows space past
            // its ends.
            offsetY = clamp(scroller.getCurrY());
            invalidate();
        } else if (state != STATE_IDLE) {
            snap();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for seven rows of height unless the parent's measure spec forces another size.
        setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        int half = itemHeight / 2;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, paintDivider);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, paintDivider);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0)
            return;
        // Starts one row above the top visible row and draws VISIBLE_ITEMS + 3 rows, so rows cut
        // off at either edge are still drawn. With offsetY 100 and itemHeight 72, first is 1 - 3 -
        // 1 = -3.
        int first = (int) Math.floor((float) offsetY / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            int y = centerY + i * itemHeight - offsetY;
            // Rows within half a row of the centre use the dark centre paint; all others use the
            // grey outer paint.
            Paint paint = Math.abs(y - centerY) < half ? paintCenter : paintOuter;
            String text = String.valueOf(adapter.getItem(index));
            // Long names are drawn smaller so they fit the column.
            paint.setTextSize(textSize);
            float width = paint.measureText(text);
            if (width > getWidth()) {
                // Example: text 300 px wide in a 240 px column is drawn at 0.8 of textSize.
                paint.setTextSize(textSize * getWidth() / width);
            }
            // Subtracting half of descent plus ascent centres the glyphs on y instead of sitting
            // them on it as a baseline.
            canvas.drawText(text, getWidth() / 2, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
