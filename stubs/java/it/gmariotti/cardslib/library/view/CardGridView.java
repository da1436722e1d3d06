// A small stand-in for cardslib (it.gmariotti.cardslib) written for this project,
// because the library isn't served by any registry here.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A plain GridView that shows cards from a CardGridArrayAdapter.
 */
public class CardGridView extends GridView {

    public CardGridView(Context context) {
        super(context);
    }

    public CardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
