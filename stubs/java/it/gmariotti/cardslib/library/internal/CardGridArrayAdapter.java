// A small stand-in for cardslib (it.gmariotti.cardslib) written for this project,
// because the library isn't served by any registry here.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Adapter that shows each Card by inflating its inner layout and passes row clicks to the card.
 */
public class CardGridArrayAdapter extends ArrayAdapter<Card> {

    public CardGridArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);

        // A fresh row every time: cards keep references to the views they were set up with.
        View inflated = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), parent, false);
        final ViewGroup row;
        if (inflated instanceof ViewGroup) {
            row = (ViewGroup) inflated;
        } else {
            row = new FrameLayout(getContext());
            row.addView(inflated);
        }

        card.setupInnerViewElements(row, row);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Card.OnCardClickListener listener = card.getOnClickListener();
                if (listener != null) {
                    listener.onClick(card, row);
                }
            }
        });
        return row;
    }
}
