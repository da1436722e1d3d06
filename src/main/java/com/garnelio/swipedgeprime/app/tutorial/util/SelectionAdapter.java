/*
 * A RecyclerView adapter base class that turns a tap on a row into a selection toggle. It keeps
 * the selected positions and views in two lists and mirrors each toggle into the checked flag of
 * the matching App in AppListAdapter's list. After each tap it dims or undims the row, vibrates,
 * refreshes the selected state and tells the SelectionListener.
 */
package com.garnelio.swipedgeprime.app.tutorial.util;

import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public abstract class SelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements SelectionSource {

    private ArrayList<Integer> mSelectedIndices = new ArrayList<Integer>();
    private ArrayList<View> mSelectedViews = new ArrayList<View>();
    private SelectionListener mSelectionListener;
    /**
     * This cast runs during construction, so a subclass that is not an AppListAdapter throws
     * ClassCastException.
     */
    AppListAdapter appAdapter = (AppListAdapter)this;

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);

        View view = holder.itemView;
        // The position is stored as the view's tag when it is attached. The click handler and
        // showSelection read that index back.
        view.setTag(holder.getAdapterPosition());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (Integer)view.getTag();
                if (mSelectedIndices.contains(index)) {
                    // The cast to Integer makes remove() take out the value rather than the
                    // element at that position. With [5, 2], tapping row 2 leaves [5].
                    mSelectedIndices.remove((Integer)index);
                    view.setAlpha(0.35f);
                    appAdapter.getmApps().get(index).setmChecked(false);
                } else {
                    mSelectedIndices.add(index);
                    view.setAlpha(1);
                    appAdapter.getmApps().get(index).setmChecked(true);
                }
                Vibrator vibrator = (Vibrator)view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // A 40 ms buzz confirms each toggle.
                vibrator.vibrate(40);
                showSelection(view);
                notifySelectionChanged();
            }
        });
        // Reapplies the selected state when a recycled view is attached for a new position.
        showSelection(view);
    }

    @Override
    public void onSelectionCleared() {
        // Empties the index list, resets and dims every remembered view, and unchecks every App in
        // the adapter's list.
        mSelectedIndices.clear();
        for (View view : mSelectedViews) {
            view.setSelected(false);
            view.setAlpha(0.35f);
        }
        for (App app : appAdapter.getmApps()) app.setmChecked(false);
        mSelectedViews.clear();
    }

    public void showSelection(View view) {
        int index = (Integer)view.getTag();
        if (mSelectedIndices.contains(index)) {
            onSelectView(view);
        } else {
            onUnselectView(view);
        }
    }

    /**
     * Views are remembered so that onSelectionCleared can reset them later.
     */
    public void onSelectView(View view){
        view.setSelected(true);
        mSelectedViews.add(view);
    }

    public void onUnselectView(View view){
        view.setSelected(false);
        mSelectedViews.remove(view);
    }

    private void notifySelectionChanged() {
        if (mSelectionListener != null) {
            // The listener receives the adapter's own list, not a copy.
            mSelectionListener.onSelectionChanged(mSelectedIndices);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.mSelectionListener = selectionListener;
    }
}
