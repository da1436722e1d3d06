package com.garnelio.swipedgeprime.app.tutorial.util;

import java.util.Collection;

/**
 * Receives all selected positions each time a click adds or removes one.
 */
public interface SelectionListener {
    /**
     * Diese Methode wird von der Selection Source aufgerufen,
     * wenn der Index einer selektierten View hinzugefügt oder
     * gelöscht wird.
     * @param indices Ein Collection Objekt mit allen selektierten Indexen
     */
    void onSelectionChanged(Collection<Integer> indices);
}
