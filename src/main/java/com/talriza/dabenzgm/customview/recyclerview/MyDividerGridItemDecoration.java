package com.talriza.dabenzgm.customview.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 1 dp grey lines between the cells of a GridLayoutManager grid: below every cell and to the
 * right of every cell except the last column.
 */
public class MyDividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerSize;
    private Paint paint = new Paint();

    public MyDividerGridItemDecoration(Context context) {
        dividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        boolean lastColumn = position % spanCount == spanCount - 1;
        outRect.set(0, 0, lastColumn ? 0 : dividerSize, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // below the cell, across the gap on its right too
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + dividerSize,
                    child.getBottom() + dividerSize, paint);
            // right of the cell
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + dividerSize,
                    child.getBottom(), paint);
        }
    }
}
