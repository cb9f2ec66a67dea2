/*
 * Marks itself changed before each notify, so every notifyObservers call reaches the observers.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import java.util.Observable;

public class RecyclerObservable extends Observable {
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
        clearChanged();
    }
}
