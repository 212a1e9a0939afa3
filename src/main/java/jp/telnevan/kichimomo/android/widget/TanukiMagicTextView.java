package jp.telnevan.kichimomo.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import jp.telnevan.kichimomo.android.KichimomoApplication;
import jp.telnevan.kichimomo.common.ViewUtil;

/**
 * TextView in the TanukiMagic font. The size is in 640-wide units, scaled by ViewUtil.
 */
public class TanukiMagicTextView extends TextView {

    /**
     * White text.
     */
    public TanukiMagicTextView(Context context, int size) {
        this(context, size, Color.WHITE);
    }

    public TanukiMagicTextView(Context context, int size, int color) {
        super(context);
        setTypeface(KichimomoApplication.sFontTanukiMagic);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.getRatioSize(size));
        setTextColor(color);
    }

}
