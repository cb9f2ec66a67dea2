// Stand-in for the support mediarouter-v7 library: the Cast/route button (an empty view here, as
// there is never a route to pick).
package android.support.v7.app;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.view.View;

public class MediaRouteButton extends View {

    private MediaRouteSelector mSelector = MediaRouteSelector.EMPTY;

    public MediaRouteButton(Context context) {
        super(context);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        mSelector = selector;
    }
}
