/*
 * Shows a share popup with three app buttons. Each button first checks that its target app is
 * installed. If the app is missing, the button opens a not-installed notice and leaves this dialog
 * open. Otherwise it clears DataManager's on-resume flag, logs a tap event, calls the matching
 * KichimomoUtil share method and dismisses. The Twitter button carries a fixed id so the LINE and
 * Facebook buttons can be placed to its left and right.
 */
package jp.telnevan.kichimomo.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.common.AnalyticsUtil;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.KichimomoUtil;
import jp.telnevan.kichimomo.common.ParamsBuilder;
import jp.telnevan.kichimomo.common.SoundManager;

// シェアダイアログpopup
public class ShareDialog extends BaseDialog {
    public ShareDialog(Activity context) {
        super(context);
        init(new ShareDialogView(context, this));
    }

    static class ShareDialogView extends RelativeLayout {
        public ShareDialogView(final Activity context, final Dialog dialog) {
            super(context);

            DefaultScaleImageView view = new DefaultScaleImageView(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setImageResource(R.drawable.popup_share);
            addView(view);

            // ×ボタン
            FrameLayout x = new FrameLayout(getContext());
            LayoutParams p = ParamsBuilder.init(80, 80).alignParentRight().rightMargin(40).topMargin(40).build();
            addView(x, p);
            // Silences the platform click sound so that only SoundManager.puyon is heard when
            // closing.
            x.setSoundEffectsEnabled(false);
            x.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.puyon();
                    dialog.dismiss();
                }
            });

            // Twitter
            final int btnId = 140;
            DefaultScaleImageView btn = new DefaultScaleImageView(getContext());
            btn.setId(btnId);
            btn.setTouchEffect();
            btn.setImageResource(R.drawable.share_twitter_icon);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returning here skips the analytics, the share call and the dismiss, so the
                    // player can still pick another app.
                    if (!KichimomoUtil.hasApp(context, KichimomoUtil.PACKAGE_NAME_TWITTER)) {
                        KichimomoUtil.showNotInstallDialog(context, "Twitter");
                        return;
                    }
                    // Cleared before the share call and only on the path where the app is present.
                    DataManager.setOnResume(false);
                    AnalyticsUtil.sendTapEvent("シェアダイアログのTwitter");
                    KichimomoUtil.shareTwitter(context);
                    dialog.dismiss();
                }
            });
            // Centred horizontally at top margin 420; the other two icons are positioned from this
            // one rather than from the parent.
            p = ParamsBuilder.init(100, 100).addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(420).build();
            addView(btn, p);

            // LINE
            btn = new DefaultScaleImageView(getContext());
            btn.setTouchEffect();
            btn.setImageResource(R.drawable.share_line_icon);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!KichimomoUtil.hasApp(context, KichimomoUtil.PACKAGE_NAME_LINE)) {
                        KichimomoUtil.showNotInstallDialog(context, "LINE");
                        return;
                    }
                    DataManager.setOnResume(false);
                    AnalyticsUtil.sendTapEvent("シェアダイアログのLINE");
                    KichimomoUtil.shareLINE(context);
                    dialog.dismiss();
                }
            });
            // leftOf with rightMargin 30 leaves a gap of 30 to the Twitter icon, and alignBottom
            // keeps both on one row even if their heights differ.
            p = ParamsBuilder.init(100, 100).leftOf(btnId).alignBottom(btnId).rightMargin(30).build();
            addView(btn, p);

            // Facebook
            btn = new DefaultScaleImageView(getContext());
            btn.setTouchEffect();
            btn.setImageResource(R.drawable.share_facebook_icon);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!KichimomoUtil.hasApp(context, KichimomoUtil.PACKAGE_NAME_FACEBOOK)) {
                        KichimomoUtil.showNotInstallDialog(context, "Facebook");
                        return;
                    }
                    DataManager.setOnResume(false);
                    AnalyticsUtil.sendTapEvent("シェアダイアログのFacebook");
                    KichimomoUtil.shareFacebook(context);
                    dialog.dismiss();
                }
            });
            // Mirrors the LINE placement: to the right of Twitter with leftMargin 30 and bottoms
            // aligned.
            p = ParamsBuilder.init(100, 100).rightOf(btnId).alignBottom(btnId).leftMargin(30).build();
            addView(btn, p);
        }
    }
}
