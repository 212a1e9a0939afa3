/*
 * Shows a dialog that the user cannot cancel, holding one tutorial image chosen by index and an OK
 * button. Tapping OK plays a sound, closes the dialog and then runs the optional callback, so a
 * caller can chain the next tutorial page.
 */
package jp.telnevan.kichimomo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.KichimomoApplication;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.common.ParamsBuilder;
import jp.telnevan.kichimomo.common.SoundManager;

public class TutorialDialog extends BaseDialog {

	public interface DismissCallback {
		void onDismiss();
	}

	public TutorialDialog(Context context, int index, final DismissCallback dismissCallback) {
		super(context);

		init(new TutorialDialogView(context, this, index, dismissCallback));
		// Without this the back key could close the dialog and skip the callback, so OK stays the
		// only way out.
		setCancelable(false);
	}

	static class TutorialDialogView extends RelativeLayout {
		public TutorialDialogView(Context context, final Dialog dialog, int index, final DismissCallback dismissCallback) {
			super(context);

			DefaultScaleImageView tutorial = new DefaultScaleImageView(getContext());
			RelativeLayout.LayoutParams p = ParamsBuilder.init(480, 460).addRule(RelativeLayout.CENTER_HORIZONTAL).build();
			tutorial.setLayoutParams(p);
			// The name is built by putting a zero before the index, so index 6 gives tutorial_06;
			// an index of 10 or more would give three digits, such as tutorial_010.
			tutorial.setImageResource(KichimomoApplication.getDrawableId("tutorial_0"+index));
			addView(tutorial);

			DefaultScaleImageView ok = new DefaultScaleImageView(getContext());
			ok.setTouchEffect();
			ok.setImageResource(R.drawable.ok_on_selector);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundManager.puyon();
					// The dialog closes before the callback runs, which lets the callback open
					// another dialog, as ArmyTab does to show page 7 after page 6; with a null
					// callback the dialog just closes.
					dialog.dismiss();
					if (dismissCallback != null) {
						dismissCallback.onDismiss();
					}
				}
			});
			p = ParamsBuilder.init(186, 66).addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(380).build();
			addView(ok, p);
		}
	}
}
