// A small stand-in for cardslib (it.gmariotti.cardslib) written for this project,
// because the library isn't served by any registry here.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter that shows each Card in a row inflated from its inner layout and passes row clicks to
 * the card.
 */
public class CardGridArrayAdapter extends ArrayAdapter<Card> {

    /**
     * One row per card, made once: cards keep references to the views they were set up with, and
     * the grid asks again for rows it already shows (to measure them), so these must stay the
     * views on screen.
     */
    private final ViewGroup[] rows;

    public CardGridArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
        rows = new ViewGroup[cards.size()];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);
        if (rows[position] == null) {
            final ViewGroup row = (ViewGroup) LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), parent, false);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Card.OnCardClickListener listener = card.getOnClickListener();
                    if (listener != null) {
                        listener.onClick(card, row);
                    }
                }
            });
            rows[position] = row;
        }
        card.setupInnerViewElements(rows[position], rows[position]);
        return rows[position];
    }
}
