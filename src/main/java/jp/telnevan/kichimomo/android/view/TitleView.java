/*
 * Builds a header that draws the title background image and places the given text on top of it.
 * The text is centred horizontally and set down from the top by a ratio margin of 16. The text is
 * added after the background, so it draws above it.
 */
package jp.telnevan.kichimomo.android.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.android.widget.TanukiMagicTextView;
import jp.telnevan.kichimomo.common.ViewUtil;

/**
 * タイトルのViewクラス
 */
public class TitleView extends RelativeLayout {

    public TitleView(Context context, String titleText) {

        super(context);

        DefaultScaleImageView bg = new DefaultScaleImageView(getContext());
        bg.setImageResource(R.drawable.title_bg);

        addView(bg);

        // The 24 passed here goes to TanukiMagicTextView's constructor together with the context.
        TanukiMagicTextView text = new TanukiMagicTextView(getContext(), 24);
        text.setText(titleText);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.topMargin = ViewUtil.getRatioSize(16);
        addView(text, p);

    }

}
