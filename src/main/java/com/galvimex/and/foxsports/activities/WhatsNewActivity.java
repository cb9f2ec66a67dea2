/*
 * Shows a "what's new" screen with a title, a subtitle and a list of change lines rendered as
 * HTML, all read from the WhatsNew object stored by PreferencesManager. showIfPossible is the
 * entry point: it launches the screen only when that data exists and SharedPreferencesHelper
 * allows it. onCreate reads the data again, fills the views and records the screen as shown for
 * the current version. The OK button just finishes.
 */
package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.CustomFontActivity;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.WhatsNew;

import java.util.List;

public class WhatsNewActivity extends CustomFontActivity {

    public static void showIfPossible(@NonNull Context context) {
        WhatsNew whatsNew = PreferencesManager.getInstance(context).getWhatsNew();
        // onCreate dereferences the stored WhatsNew directly, so this null test is what keeps
        // launches through this method from opening a screen with no data.
        if (whatsNew != null && SharedPreferencesHelper.canShowWhatsNew(context, whatsNew)) {
            Intent intent = new Intent(context, WhatsNewActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_new);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        TextView subtitle = (TextView) findViewById(R.id.subtitle);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Read again from preferences, since the intent carries no extras.
        WhatsNew data = PreferencesManager.getInstance(this).getWhatsNew();
        title.setText(data.getTitle());
        subtitle.setText(data.getSubtitle());
        recyclerView.setAdapter(new Adapter(data.getChanges()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Border size in pixels, read once when the decoration is built.
            private int offset = getResources().getDimensionPixelSize(R.dimen.article_border_size);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row gets offset on the left and right, twice that on top and nothing at the
                // bottom. For example, an offset of 4 px gives 4, 8, 4, 0, so the gap between rows
                // comes only from the top margin.
                outRect.left = offset;
                outRect.right = offset;
                outRect.top = 2 * offset;
                outRect.bottom = 0;
            }
        });
        recyclerView.getAdapter().notifyDataSetChanged();
        // Runs once the screen opens, so the screen counts as shown whether or not OK is pressed.
        SharedPreferencesHelper.setWhatsNewShownForCurrentVersion(this);
    }

    private class Holder extends RecyclerView.ViewHolder {

        private TextView text;

        public Holder(View itemView) {
            super(itemView);
            // The item_whats_new layout must contain a TextView with the id android.R.id.text1.
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {

        private List<String> data;

        Adapter(List<String> data) {
            this.data = data;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_whats_new, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Each change line is parsed as HTML, so tags in the stored text show as formatting.
            holder.text.setText(Html.fromHtml(data.get(position)));
        }

        @Override
        public int getItemCount() {
            // A null change list shows an empty list instead of failing.
            return data == null ? 0 : data.size();
        }
    }
}
