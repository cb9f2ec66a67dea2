package fr.galvimex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * EditText paired with an extra hint view, e.g. a label above the field. The extra hint is shown
 * once the field holds text, when the plain hint is no longer visible, and hidden while it is
 * empty.
 */
public class ExtraHintEditText extends EditText {

    private View mExtraHintView;

    public ExtraHintEditText(final Context context) {
        super(context);
    }

    public ExtraHintEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraHintEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExtraHintView(final View extraHintView) {
        mExtraHintView = extraHintView;
        updateExtraHint();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateExtraHint();
    }

    private void updateExtraHint() {
        // onTextChanged also runs from the super constructor, before any extra hint is set.
        if (mExtraHintView != null) {
            // INVISIBLE keeps the hint's space, so the field does not jump while typing.
            mExtraHintView.setVisibility(length() > 0 ? VISIBLE : INVISIBLE);
        }
    }
}
