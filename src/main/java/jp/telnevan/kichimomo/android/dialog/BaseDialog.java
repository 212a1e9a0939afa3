/*
 * Base for dialogs with a caller-supplied content view: init strips the title bar, makes the
 * window fullscreen with a transparent background, and centres a window sized from the display
 * width; touches outside do not cancel it.
 */
package jp.telnevan.kichimomo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import jp.telnevan.kichimomo.R;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.Theme_BaseDialog);
    }

    /**
     * initialize
     */
    public void init(View view) {

        // Window features must be requested before setContentView below, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(view);

        // transparent background
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // resize dialog
        WindowManager.LayoutParams lp;
        lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        // Height also takes the display width, so the window is a square whose side is the screen
        // width.
        lp.height = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        // flag setting
        setCanceledOnTouchOutside(false);
    }
}
