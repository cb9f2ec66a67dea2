/*
 * Fragment that lists the videos of one ContentLiveCluster and hides or shows the host's toolbar
 * as the user scrolls. The host activity must implement Callback. Play requests travel from the
 * rows through LiveNowClusterAdapter and this fragment to the activity. The cluster must arrive
 * through newInstance arguments, which onAttach reads before onCreateView builds the adapter from
 * them.
 */
package com.galvimex.and.foxsports.livenow;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.Immersive;
import com.galvimex.and.foxsports.helpers.StyledAttributesHelper;
import com.galvimex.and.foxsports.model.content.ContentVideo;

public class LiveNowClusterFragment extends Fragment
    implements LiveNowClusterAdapter.Listener {

    /**
     * Bundle key that newInstance and onAttach share.
     */
    private static final String BUNDLE_KEY_CLUSTER = "args_cluster";

    public interface Callback extends Immersive {

        void onPlayLiveRequested(ContentVideo live);

    }

    public static LiveNowClusterFragment newInstance(ContentLiveCluster cluster) {
        LiveNowClusterFragment fragment = new LiveNowClusterFragment();

        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_CLUSTER, cluster);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * No-op callback used before attach and after detach, so calls made while detached are
     * harmless.
     */
    private static Callback sDummyCallback = new Callback() {
        @Override
        public void onPlayLiveRequested(ContentVideo live) {
        }

        @Override
        public void onImmersiveRequested(boolean immersive) {
        }
    };

    private Callback mCallback = sDummyCallback;
    private ContentLiveCluster mCluster;

    private RecyclerView mRecyclerView;
    private LiveNowClusterAdapter mAdapter;

    private int mActionBarHeight;
    private boolean mToolbarHidden = false;
    /**
     * Running total of vertical scroll deltas; it is never reset, so it reflects all scrolling
     * since the view was created.
     */
    private int mRecyclerScrollY = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Host activities that do not implement Callback fail fast at attach time.
        if (!(activity instanceof Callback)) {
            throw new IllegalStateException("Activity must implement fragment callbacks");
        }
        mCallback = (Callback) activity;

        Bundle args = getArguments();
        // Arguments are read here, so a fragment built without newInstance fails at attach rather
        // than later in onCreateView.
        if (!args.containsKey(BUNDLE_KEY_CLUSTER)) {
            throw new IllegalStateException("Args missing, used newInstance pattern.");
        }
        mCluster = args.getParcelable(BUNDLE_KEY_CLUSTER);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used both as the list's top padding and as the scroll threshold for hiding the toolbar.
        mActionBarHeight = StyledAttributesHelper.getActionBarHeight(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_live_now_cluster, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_live_now_cluster_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets a border on its top, left and right but none at the bottom, so
                // adjacent items are separated by a single border width.
                outRect.bottom = 0;

                int border = getResources().getDimensionPixelSize(R.dimen.article_border_size);

                outRect.top = border;
                outRect.right = border;
                outRect.left = border;
            }
        });
        mAdapter = new LiveNowClusterAdapter(mCluster, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so that it runs only on the first draw pass.
                mRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Top padding equal to the action bar height keeps the first item below the
                // toolbar. Scrolling to position 0 afterward shows the list from its first item
                // once the padding is applied.
                mRecyclerView.setPadding(0, mActionBarHeight, 0, 0);
                mRecyclerView.scrollToPosition(0);
                return true;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mRecyclerScrollY += dy;
                // The toolbar hides only on a downward scroll once the total passes the action bar
                // height. For example, with a 56px bar, deltas of 30 and then 40 make the total
                // 70, so the toolbar hides on the second event.
                if (!mToolbarHidden && dy > 0 && mRecyclerScrollY > mActionBarHeight) {
                    mToolbarHidden = true;
                    mCallback.onImmersiveRequested(true);
                } else if (mToolbarHidden && dy < 0) {
                    mToolbarHidden = false;
                    mCallback.onImmersiveRequested(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the toolbar is shown and the hidden flag is reset,
        // whatever the current scroll position.
        mToolbarHidden = false;
        mCallback.onImmersiveRequested(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the activity reference here keeps calls made while detached off the old host.
        mCallback = sDummyCallback;
    }

    @Override
    public void onPlayLiveRequested(ContentVideo live) {
        mCallback.onPlayLiveRequested(live);
    }
}
