/*
 * Tells the player that reincarnation is not yet available by showing the condition as white text
 * over a background image. A top-right tap area and an OK button both play SoundManager.puyon and
 * dismiss. No game state is read or changed.
 */
package jp.telnevan.kichimomo.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.android.widget.TanukiMagicTextView;
import jp.telnevan.kichimomo.common.ParamsBuilder;
import jp.telnevan.kichimomo.common.SoundManager;

// 転生ダメポップアップ popup
public class TenseiNgDialog extends BaseDialog {
    public TenseiNgDialog(Activity context) {
        super(context);
        init(new TenseiNgDialogView(context, this));
    }

    static class TenseiNgDialogView extends RelativeLayout {
        public TenseiNgDialogView(Activity context, final Dialog dialog) {
            super(context);

            DefaultScaleImageView view = new DefaultScaleImageView(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setImageResource(R.drawable.popup_tmp);
            addView(view);

            // ×ボタン
            FrameLayout x = new FrameLayout(getContext());
            // The top margin is 120 here, not 40 as in the sibling popups, so the tap area sits
            // lower on this background.
            LayoutParams p = ParamsBuilder.init(80, 80).alignParentRight().rightMargin(40).topMargin(120).build();
            addView(x, p);
            // The platform click sound is off, so puyon is the only sound on close.
            x.setSoundEffectsEnabled(false);
            x.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.puyon();
                    dialog.dismiss();
                }
            });

            // 転生条件のメッセージ
            TanukiMagicTextView text = new TanukiMagicTextView(getContext(), 30, Color.WHITE);
            text.setText("お供を全て開放せよ。\nさずれば転生の道は開かれる…");
            // The text top at 220 and the button top at 300 leave 80 between them, so a message
            // taller than that runs under the button.
            p = ParamsBuilder.initWW().addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(220).build();
            addView(text, p);

            // OKボタン
            DefaultScaleImageView btn = new DefaultScaleImageView(getContext());
            btn.setTouchEffect();
            btn.setImageResource(R.drawable.ok_on_selector);
            // This listener repeats the close listener's work separately, so a change to close
            // behaviour has to be made in both places.
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.puyon();
                    dialog.dismiss();
                }
            });
            p = ParamsBuilder.init(186, 66).addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(300).build();
            addView(btn, p);
        }
    }
}
