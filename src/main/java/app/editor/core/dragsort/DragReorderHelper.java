/*
 * A drag passes through three handlers that share the drag fields. onInterceptTouchEvent starts
 * the drag and snapshots the row, onTouchEvent follows the finger and finishes the drag, and
 * onDrawOver paints the snapshot each time item decorations are invalidated. While draggedPosition
 * is -1 no drag is active, and the other drag fields mean nothing. The helper only reports the two
 * positions; moving the data is left to the listener.
 */
package app.editor.core.dragsort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a vertical RecyclerView. Register it as item decoration, item touch
 * listener and scroll listener. A press on a row's handle view (handleViewId) lifts a copy of the
 * row that follows the finger; on release the row under the finger is the target, and
 * onItemMovedListener is told the two adapter positions.
 */
public class DragReorderHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public int handleViewId;
    public OnItemMovedListener onItemMovedListener;

    /**
     * Holds -1 while idle. Otherwise it is the adapter position of the lifted row, set on the
     * press and cleared by endDrag.
     */
    public int draggedPosition = -1;
    public View draggedView;
    public Bitmap floatingBitmap;
    /**
     * Distance from the row's top to the touch point, so the snapshot stays where it was grabbed.
     * A row top of 300 and a touch at 320 give 20; with the finger at 500 the snapshot is drawn at
     * 480.
     */
    public float touchOffsetY;
    public float fingerY;
    public Paint floatingPaint = new Paint();

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (draggedPosition != -1) {
                recyclerView.invalidateItemDecorations();
            }
        }
    };

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    public DragReorderHelper() {
        floatingPaint.setAlpha(200);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Once a drag has started, returning true claims every later event of the gesture so that
        // it reaches onTouchEvent. Without a drag, the list handles events as usual.
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return draggedPosition != -1;
        }
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(handleViewId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The handle's rect starts in the handle's own coordinates, moves into the row's, then
        // shifts by the row's position. Only then can it be compared with the event, which is in
        // RecyclerView coordinates.
        Rect handleRect = new Rect();
        handle.getDrawingRect(handleRect);
        ((ViewGroup) row).offsetDescendantRectToMyCoords(handle, handleRect);
        handleRect.offset(row.getLeft(), row.getTop());
        if (!handleRect.contains((int) e.getX(), (int) e.getY())) {
            return false;
        }
        draggedPosition = rv.getChildAdapterPosition(row);
        draggedView = row;
        // The row is drawn into a bitmap once, and that copy follows the finger. The real row
        // stays in place, dimmed to 0.3.
        floatingBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatingBitmap));
        row.setAlpha(0.3f);
        touchOffsetY = e.getY() - row.getTop();
        fingerY = e.getY();
        rv.invalidateItemDecorations();
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                fingerY = e.getY();
                // Near the top or bottom edge the list scrolls so rows out of view can be reached.
                int edge = rv.getHeight() / 10;
                // The edge band is a tenth of the height. On a 1000 px list, a finger above 100 or
                // below 900 scrolls 10 px per move event, so scrolling stops when the finger stops
                // moving.
                if (fingerY < edge) {
                    rv.scrollBy(0, -10);
                } else if (fingerY > rv.getHeight() - edge) {
                    rv.scrollBy(0, 10);
                }
                rv.invalidateItemDecorations();
                break;
            case MotionEvent.ACTION_UP:
                // The drop y is clamped into the list, so a release above the top picks the row at
                // y 0. A release over a gap finds no row and reports nothing.
                View target = rv.findChildViewUnder(e.getX(), Math.max(0, Math.min(rv.getHeight() - 1, e.getY())));
                // Read before endDrag, which resets draggedPosition to -1.
                int from = draggedPosition;
                int to = target == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(target);
                endDrag(rv);
                if (to != RecyclerView.NO_POSITION && to != from && onItemMovedListener != null) {
                    onItemMovedListener.onItemMoved(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(rv);
                break;
        }
    }

    /**
     * Undims the row, drops the snapshot and marks the helper idle; the last invalidation clears
     * the floating copy. A cancelled gesture ends here without reporting a move.
     */
    public void endDrag(RecyclerView rv) {
        if (draggedView != null) {
            draggedView.setAlpha(1f);
        }
        draggedView = null;
        floatingBitmap = null;
        draggedPosition = -1;
        rv.invalidateItemDecorations();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (floatingBitmap != null) {
            c.drawBitmap(floatingBitmap, 0, fingerY - touchOffsetY, floatingPaint);
        }
    }
}
