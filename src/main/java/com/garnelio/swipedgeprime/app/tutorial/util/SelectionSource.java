package com.garnelio.swipedgeprime.app.tutorial.util;

/**
 * Implemented by SelectionAdapter, which drops its stored positions and views.
 */
public interface SelectionSource {
    /**
     * Löscht alle Referenzen selektierter Views
     */
    void onSelectionCleared();
}
