// Stand-in for the AMap services input-tip search: answers the query's keyword from the fixed
// list in Places, on the main looper, with result code 0 (success; an empty list when nothing
// matches).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.util.List;

public class Inputtips {
    private final InputtipsListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputtipsQuery query;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = Places.find(query.getKeyword());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, 0);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }
}
