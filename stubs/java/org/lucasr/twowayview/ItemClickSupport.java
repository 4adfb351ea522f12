package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Replacement for TwoWayView's ItemClickSupport, which is not served: a click on an item view
 * calls the listener with that view's adapter position and item id.
 */
public class ItemClickSupport implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {
    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    /**
     * Each call attaches a new instance, and there is no long-click listener or removeFrom, unlike
     * TwoWayView's, which reuses the instance kept on the view.
     */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        view.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(recyclerView, view, recyclerView.getChildAdapterPosition(view),
                    recyclerView.getChildItemId(view));
        }
    }
}
