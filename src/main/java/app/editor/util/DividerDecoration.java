/*
 * Draws a thin flat-colour line under RecyclerView items, leaving out items whose view id is in
 * skipIds. getItemOffsets reserves dividerHeight pixels below each eligible item, and onDraw
 * paints into that gap. Both use shouldDivide to decide. A line is painted under an item only when
 * the next visible child is eligible too, unless drawLast is set.
 */
package app.editor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    /**
     * Static, so all instances share it, and each new decoration overwrites the height for every
     * other one.
     */
    public static int dividerHeight;
    // ids of item views that get no divider below them
    public int[] skipIds;
    public boolean drawLast;

    public DividerDecoration(Context context, int... skip) {
        divider = new ColorDrawable(Color.parseColor("#e3e2e2"));
        // About 0.3 dp rounded up, so at least one pixel: density 3.0 gives 0.9, so 1 px; density
        // 4.0 gives 1.2, so 2 px.
        dividerHeight = (int) Math.ceil(context.getResources().getDisplayMetrics().density * 0.3F);
        skipIds = skip;
        drawLast = false;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) view.getLayoutParams());
        layoutParams.getViewLayoutPosition();
        rect.set(0, 0, 0, 0);
        if (shouldDivide(view)) {
            rect.bottom = dividerHeight;
        }

    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            if (skipIds == null || shouldDivide(view)){
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams)view.getLayoutParams();
                // Adds the bottom margin and translation so the line follows items as they move
                // during animations.
                int top = view.getBottom() +param.bottomMargin + (int)view.getTranslationY();
                int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);

                View nextView = parent.getChildAt(i + 1);
                // getChildAt returns null past the last child, so the last visible item gets no
                // line unless drawLast is true.
                if (drawLast || nextView != null && shouldDivide(nextView)) {
                    divider.draw(canvas);
                }
            }

        }

    }

    /**
     * Linear scan of skipIds. If the constructor was given no ids, the array is empty and every
     * view is eligible.
     */
    public boolean shouldDivide(View view) {
        int id = view.getId();
        for (int skipId : skipIds) {
            if (id == skipId) {
                return false;
            }
        }
        return true;
    }
}
