/*
 * Declares a callback for switching immersive mode on or off.
 */
package com.galvimex.and.foxsports.abstracts;

public interface Immersive {
    void onImmersiveRequested(boolean requested);
}
