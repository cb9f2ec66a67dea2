// Stand-in for the support mediarouter-v7 library: which routes an app is interested in.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {

    public static final MediaRouteSelector EMPTY = new MediaRouteSelector(new ArrayList<String>());

    private final List<String> mControlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        mControlCategories = controlCategories;
    }

    public static final class Builder {

        private final List<String> mControlCategories = new ArrayList<>();

        /**
         * A null category is added here, whereas the library's Builder throws
         * IllegalArgumentException.
         */
        public Builder addControlCategory(String category) {
            mControlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(mControlCategories);
        }
    }
}
