// A small stand-in for cardslib (it.gmariotti.cardslib) written for this project,
// because the library isn't served by any registry here.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A card model: the layout to inflate for it, a title and a click listener.
 */
public class Card {

    /**
     * Called when the card's view is clicked.
     */
    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    protected int mInnerLayout;
    protected String mTitle;
    protected OnCardClickListener mOnClickListener;

    public Card(Context context, int innerLayout) {
        mInnerLayout = innerLayout;
    }

    /**
     * Fills the inflated inner layout. Does nothing by default; subclasses override it.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public OnCardClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(OnCardClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
