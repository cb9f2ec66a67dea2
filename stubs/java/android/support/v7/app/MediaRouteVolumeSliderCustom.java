// Stand-in for the app's volume slider that went with the mediarouter-v7 library (modelled on its
// MediaRouteVolumeSlider): a SeekBar whose bar and thumb take one colour.
package android.support.v7.app;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class MediaRouteVolumeSliderCustom extends AppCompatSeekBar {

    public MediaRouteVolumeSliderCustom(Context context) {
        super(context);
    }

    public MediaRouteVolumeSliderCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        if (getProgressDrawable() != null) {
            getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        if (getThumb() != null) {
            getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
