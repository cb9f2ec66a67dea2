/*
 * Adds an edit button to the menu section header. Its layout is swapped in through getLayoutId,
 * and the button is wired once the base header has looked up its label. Taps go to optional
 * Callbacks.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvimex.and.foxsports.R;

public class MenuItemHeaderMySportView extends MenuItemHeaderView implements View.OnClickListener {

    private View mEditButton;
    private Callbacks mCallbacks;

    public MenuItemHeaderMySportView(Context context) {
        super(context);
    }

    public MenuItemHeaderMySportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemHeaderMySportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the edit button are ignored without error.
        switch (v.getId()) {
            case R.id.item_menu_header_edit: {
                if (mCallbacks != null) {
                    mCallbacks.onEdit();
                }
            } break;
        }
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    protected void onViewInflated() {
        // Without this call the inherited label would stay null and setModel would fail when it
        // sets the text.
        super.onViewInflated();

        mEditButton = findViewById(R.id.item_menu_header_edit);

        mEditButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_menu_header_edit;
    }

    public interface Callbacks {
        void onEdit();
    }
}
