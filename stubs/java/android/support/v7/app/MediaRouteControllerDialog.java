// Stand-in for the support mediarouter-v7 library: the dialog controlling the selected route.
package android.support.v7.app;

import android.content.Context;

public class MediaRouteControllerDialog extends AlertDialog {

    public MediaRouteControllerDialog(Context context) {
        super(context);
    }
}
