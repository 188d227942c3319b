/*
 * Keeps a clear icon in the right compound drawable slot and removes it whenever the field loses
 * focus or becomes empty. onTouchEvent treats a release inside the icon's width at the right edge
 * as a tap on it and empties the text, which in turn runs onTextChanged to hide the icon and pass
 * the new text to the optional listener.
 */
package com.renvenix.goloz.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.renvenix.goloz.R;

/**
 * EditText with a clear icon on the right, shown while the field has focus and text.
 * Tapping the icon empties the field.
 */
public class ClearEditText extends EditText {
    private Drawable clearDrawable;
    private OnTextChangedListener textChangedListener;

    public interface OnTextChangedListener {
        void setOnChangedListener(CharSequence s);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right drawable; one set in the layout is kept, otherwise the default
        // clear_btn is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.clear_btn);
        }
        // Bounds are needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws each drawable at its current bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    public void setTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area is the icon width just left of the right padding: width 400, padding 10
            // and icon 40 accept x from 350 to 390.
            if (event.getX() > right - clearDrawable.getBounds().width() && event.getX() < right) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from TextView's constructor, before clearDrawable is set.
        if (clearDrawable == null) {
            return;
        }
        setClearIconVisible(hasFocus() && text.length() > 0);
        if (textChangedListener != null) {
            textChangedListener.setOnChangedListener(text);
        }
    }
}
