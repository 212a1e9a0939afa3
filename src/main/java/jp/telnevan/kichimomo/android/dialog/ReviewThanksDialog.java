/*
 * Builds a review thank-you popup from one RelativeLayout: a full-width background image, an empty
 * tap area at the top right and an OK button. The constructor hands the finished layout to the
 * inherited init. Tapping either element only dismisses the dialog; nothing is recorded or
 * changed.
 */
package jp.telnevan.kichimomo.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.common.ParamsBuilder;

// レビューありがとうございますpopup
public class ReviewThanksDialog extends BaseDialog {
    public ReviewThanksDialog(Activity context) {
        super(context);
        // The view receives this dialog so its listeners can dismiss it, and it is fully built
        // before init receives it.
        init(new ReviewThanksDialogView(context, this));
    }

    static class ReviewThanksDialogView extends RelativeLayout {
        public ReviewThanksDialogView(Activity context, final Dialog dialog) {
            super(context);

            // Added first with match-parent width, so the later children draw above it; their top
            // margins are measured from the top of the layout, where this image begins.
            DefaultScaleImageView view = new DefaultScaleImageView(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setImageResource(R.drawable.popup_reivew_thanks);
            addView(view);

            // ×ボタン
            FrameLayout x = new FrameLayout(getContext());
            LayoutParams p = ParamsBuilder.init(80, 80).alignParentRight().rightMargin(40).topMargin(40).build();
            addView(x, p);
            // Turns off the platform click sound, and this listener plays no sound of its own, so
            // closing here is silent.
            x.setSoundEffectsEnabled(false);
            x.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // OKボタン
            DefaultScaleImageView btn = new DefaultScaleImageView(getContext());
            btn.setTouchEffect();
            btn.setImageResource(R.drawable.ok_on_selector);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            p = ParamsBuilder.init(186, 66).addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(430).build();
            addView(btn, p);
        }
    }
}
