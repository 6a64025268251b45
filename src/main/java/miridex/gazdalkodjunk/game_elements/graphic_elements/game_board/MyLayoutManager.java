/*
 * A linear layout manager that can switch off horizontal scrolling and tells one listener when a
 * programmatic smooth scroll stops; GameBoardView registers itself as that listener.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class MyLayoutManager extends LinearLayoutManager {

    SmoothScrollEndListener listener;
    boolean scrollAllowed = true;

    public MyLayoutManager(Context context) {
        super(context);
    }

    public void setScrollAllowed(boolean val){
        this.scrollAllowed = val;
    }

    @Override
    public boolean canScrollHorizontally() {
        // With scrollAllowed false, RecyclerView treats the list as not horizontally scrollable,
        // so touch drags do nothing.
        return scrollAllowed&&super.canScrollHorizontally();
    }

    public void setListener(SmoothScrollEndListener listener){
        this.listener = listener;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Positions at or past the item count start no scroller, so the listener is not called for
        // them.
        if (position>=getItemCount()) return;
        LinearSmoothScroller linearSmoothScroller =new MySmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    private class MySmoothScroller extends LinearSmoothScroller {

        MySmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected void onStop() {
            super.onStop();
            if (listener !=null)
                listener.onSmoothScrollEnded();
        }
    }

    public interface SmoothScrollEndListener{
        void onSmoothScrollEnded();
    }
}
