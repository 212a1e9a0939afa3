/*
 * Announces a newly earned title in a popup. The title string from the constructor is inserted
 * into a fixed Japanese sentence and is prefixed with DATA.DENOMINATION_PREFIX once the player has
 * reincarnated at least once. One close listener is shared by the top-right tap area and the OK
 * button, so both play the same sound and dismiss.
 */
package jp.telnevan.kichimomo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.android.widget.TanukiMagicTextView;
import jp.telnevan.kichimomo.common.DATA;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.ParamsBuilder;
import jp.telnevan.kichimomo.common.SoundManager;

// 称号ポップアップ
public class ShogoDialog extends BaseDialog {
    public ShogoDialog(Context context, String shogoName) {
        super(context);
        init(new ShogoDialogView(context, this, shogoName));
    }

    static class ShogoDialogView extends RelativeLayout {
        public ShogoDialogView(Context context, final Dialog dialog, String s) {
            super(context);

            DefaultScaleImageView view = new DefaultScaleImageView(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setImageResource(R.drawable.popup2);
            addView(view);

            // Built once and attached to both close controls, so the two close paths behave
            // identically.
            final OnClickListener close = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.puyon();
                    dialog.dismiss();
                }
            };

            // ×ボタン
            FrameLayout x = new FrameLayout(getContext());
            LayoutParams p = ParamsBuilder.init(80, 80).alignParentRight().rightMargin(40).topMargin(40).build();
            addView(x, p);
            x.setOnClickListener(close);

            // 称号テキスト（転生済みなら「真•」を付ける）
            TanukiMagicTextView text = new TanukiMagicTextView(getContext(), 40, Color.BLACK);
            // Read once while the view is built; a later change to the count does not alter a
            // popup that already exists.
            final int tenseiCount = DataManager.getTenseiCount();
            if (tenseiCount > 0) {
                s = DATA.DENOMINATION_PREFIX + s;
            }
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            // With s "勇者" and a count of 0, the text reads あなたの称号が, 「勇者」 and になりました！ on three
            // lines. A null s throws from replace when the count is 0; with a positive count it
            // becomes the prefix followed by "null".
            text.setText("あなたの称号が\n「%@」\nになりました！".replace("%@", s));
            // Left and right margins of 100 make long titles wrap inside the width of the popup
            // image.
            p = ParamsBuilder.initWW()
                    .addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(170)
                    .rightMargin(100).leftMargin(100).build();
            addView(text, p);

            // OKボタン
            DefaultScaleImageView btn = new DefaultScaleImageView(getContext());
            btn.setTouchEffect();
            btn.setImageResource(R.drawable.ok_on_selector);
            btn.setOnClickListener(close);
            p = ParamsBuilder.init(186, 66).addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(440).build();
            addView(btn, p);
        }
    }
}
