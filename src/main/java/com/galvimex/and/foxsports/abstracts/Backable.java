package com.galvimex.and.foxsports.abstracts;

/**
 * A screen that can consume the back press itself. Returns true when it handled it, false to let
 * the host activity go back.
 */
public interface Backable {
    boolean onBackPressed();
}
