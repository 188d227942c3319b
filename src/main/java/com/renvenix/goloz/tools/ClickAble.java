package com.renvenix.goloz.tools;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span that forwards the click to a listener, with or without an underline.
 */
public class ClickAble extends ClickableSpan {

    private final View.OnClickListener listener;
    private final boolean underline;

    public ClickAble(View.OnClickListener listener, boolean underline) {
        this.listener = listener;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the link colour is not applied; only the underline changes.
        ds.setUnderlineText(underline);
    }
}
