/*
 * ItemClickSupport forwards row taps from a RecyclerView to a single listener. addTo registers a
 * child-attach listener on the RecyclerView, and that listener gives every row view attached to
 * the window the same shared click listener. On a tap, the click listener looks up the row's
 * holder and forwards its adapter position to whichever listener setOnItemClickListener last
 * stored.
 */
package com.garnelio.swipedgeprime.app.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hands a tap on any row of a RecyclerView to one listener, with the row's adapter position.
 */
public class ItemClickSupport {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are dropped until a listener is set, and setting null turns forwarding off
            // again.
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // The position is read at tap time, so it follows inserts and removals made since
                // the row was bound.
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This runs on every attach, recycled rows included, and replaces any click
                // listener the adapter put on the row view.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Each call registers one more attach listener, and that registration keeps the new object
     * alive.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    /**
     * Returns this so the call can be chained onto addTo.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
