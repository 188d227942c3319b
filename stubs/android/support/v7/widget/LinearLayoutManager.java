// Stand-in for the support library's LinearLayoutManager: the vertical layout of the RecyclerView
// stand-in (a ListView), with scrolling to a row.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        // Throws before setLayoutManager attaches this; the library instead keeps the position for
        // the next layout.
        recyclerView.setSelectionFromTop(position, offset);
    }
}
