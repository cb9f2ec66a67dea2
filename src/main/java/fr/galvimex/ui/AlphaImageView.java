/*
 * An ImageView that fades to 60% opacity while pressed and back to full opacity otherwise,
 * re-evaluated each time its drawable state is refreshed.
 */
package fr.galvimex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlphaImageView extends ImageView {

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (isPressed()) {
            // Each call starts a property animation toward the target alpha and replaces any alpha
            // animation still running.
            animate().alpha(0.6f);
        } else {
            animate().alpha(1f);
        }
    }
}
