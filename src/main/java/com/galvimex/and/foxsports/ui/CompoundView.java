/*
 * Contract for views that display one model object and hand it back.
 */
package com.galvimex.and.foxsports.ui;

public interface CompoundView<T> {

    void setModel(T model);

    T getModel();
}
