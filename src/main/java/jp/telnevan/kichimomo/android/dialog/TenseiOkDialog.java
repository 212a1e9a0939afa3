/*
 * Asks the player to confirm reincarnation. The OK button logs an analytics tap, calls tensei on
 * the hosting MainActivity, then has the given tab update before dismissing. The cancel button and
 * the top-right tap area only play SoundManager.puyon and dismiss. The activity and tab are
 * captured by the OK listener and used when it fires, not when the dialog is built.
 */
package jp.telnevan.kichimomo.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.tab.BaseTab;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.android.widget.TanukiMagicTextView;
import jp.telnevan.kichimomo.common.AnalyticsUtil;
import jp.telnevan.kichimomo.common.ParamsBuilder;
import jp.telnevan.kichimomo.common.SoundManager;

// 転生Ok popup
public class TenseiOkDialog extends BaseDialog {
    public TenseiOkDialog(final Activity context, final BaseTab tab) {
        super(context);
        // The tab is passed through to the view so the OK listener can refresh it after tensei
        // runs.
        init(new TenseiOkDialogView(context, this, tab));
    }

    static class TenseiOkDialogView extends RelativeLayout {
        public TenseiOkDialogView(final Activity context, final Dialog dialog, final BaseTab tab) {
            super(context);

            DefaultScaleImageView view = new DefaultScaleImageView(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setImageResource(R.drawable.popup2);
            addView(view);

            // ×ボタン
            FrameLayout x = new FrameLayout(getContext());
            LayoutParams p = ParamsBuilder.init(80, 80).alignParentRight().rightMargin(40).topMargin(40).build();
            addView(x, p);
            // The platform click sound is off, so only puyon plays on close.
            x.setSoundEffectsEnabled(false);
            x.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.puyon();
                    dialog.dismiss();
                }
            });

            // 確認メッセージ
            TanukiMagicTextView text = new TanukiMagicTextView(getContext(), 35, Color.BLACK);
            text.setText("転生をすると、全てのステータスが初期状態に戻ります。\n本当に転生してもよろしいですか？\n[ウワサ]転生しないと手に入らない財宝があるとか…");
            p = ParamsBuilder.initWW()
                    .addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(150)
                    .rightMargin(100).leftMargin(100).build();
            addView(text, p);

            // OKボタン
            DefaultScaleImageView btn = new DefaultScaleImageView(getContext());
            btn.setTouchEffect();
            btn.setImageResource(R.drawable.ok_on_selector);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This path plays no puyon. The cast below requires the activity to be a
                    // MainActivity; any other Activity throws ClassCastException on tap, after
                    // this event has already been sent.
                    AnalyticsUtil.sendTapEvent("転生");
                    ((MainActivity)context).tensei();
                    // Runs after tensei so the tab redraws from the state that tensei leaves;
                    // dismiss comes last.
                    tab.update();
                    dialog.dismiss();
                }
            });
            // OK and cancel share top margin 460 and sit 120 in from the left and right edges,
            // which makes them a symmetric pair.
            p = ParamsBuilder.init(186, 66).alignParentLeft().leftMargin(120).topMargin(460).build();
            addView(btn, p);

            // キャンセルボタン
            btn = new DefaultScaleImageView(getContext());
            btn.setTouchEffect();
            btn.setImageResource(R.drawable.cancelbutton);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.puyon();
                    dialog.dismiss();
                }
            });
            p = ParamsBuilder.init(186, 66).alignParentRight().rightMargin(120).topMargin(460).build();
            addView(btn, p);
        }
    }
}
