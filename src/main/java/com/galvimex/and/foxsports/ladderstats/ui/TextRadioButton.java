/*
 * A radio button styled as a text-only tab, with dark blue centered text, a grey background
 * drawable, equal half padding, a custom asset font and 16sp text. It has only the Context
 * constructor, so it is built in code rather than inflated from XML.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;

import com.galvimex.and.foxsports.R;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class TextRadioButton extends RadioButton {

  private static final String FONT = "fonts/Gotham-Light.otf";

  public TextRadioButton(Context context) {
    super(context);
    init();
  }

  private void init() {
    final Resources resources = getResources();

    setTextColor(resources.getColor(R.color.blue_dark));
    setBackground(resources.getDrawable(R.drawable.grey_radio_button_bg));

    // The same half padding is applied to all four sides.
    final int full_half_padding = resources.getDimensionPixelSize(R.dimen.half_default_padding);

    setPadding(
        full_half_padding, full_half_padding,
        full_half_padding, full_half_padding);

    setGravity(Gravity.CENTER);
    // Empty drawable hides the radio circle
    setButtonDrawable(new StateListDrawable());

    // The font is loaded from the app's assets through Calligraphy's TypefaceUtils.
    Typeface typeface = TypefaceUtils.load(getContext().getAssets(), FONT);
    setTypeface(typeface);

    // Scaled pixels, so the text size follows the user's font size setting.
    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
  }
}
