// Stand-in for the support mediarouter-v7 library: the route chooser dialog (no routes to list).
package android.support.v7.app;

import android.content.Context;

public class MediaRouteChooserDialog extends AppCompatDialog {

    public MediaRouteChooserDialog(Context context) {
        super(context);
    }
}
