package com.lantevio.sdkutil.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws divider lines over a RecyclerView's children. With VERTICAL (the default) a horizontal
 * band is drawn under each child; otherwise a vertical band is drawn to the right of each one. The
 * bands are painted in onDrawOver, so they lie on top of the item views, and no space is reserved
 * for them. size starts at 0, so nothing shows until setSize is called; the Paint starts black
 * until setColor.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private Paint paint;
    private int orientation;

    private int size;
    private int color;

    public RecyclerViewDivider() {
        this(VERTICAL);
    }

    public RecyclerViewDivider(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    protected void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The band starts just below the child's bottom margin. With bottom 200, bottomMargin
            // 4 and size 2 it covers 204 to 206, across the parent's width inside its padding.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + size;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    protected void drawVertical(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The band starts right after the child's right margin and spans the parent's height
            // inside its padding.
            int left = child.getRight() + params.rightMargin;
            int right = left + size;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // A VERTICAL list stacks items top to bottom, so it needs horizontal lines; any other
        // orientation value gets vertical lines.
        if(orientation == VERTICAL){
            drawHorizontal(c, parent);
        }else{
            drawVertical(c, parent);
        }

    }

    /**
     * The Paint carries the colour used for drawing; the field only keeps a copy.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setSize(int size) {
        this.size = size;
    }
}
