/*
 * Dialog that builds one NormalDialogView at construction and, on each show, displays itself and
 * then refreshes that view from the given NormalDialogInfo.
 */
package jp.telnevan.kichimomo.android.dialog;

import android.content.Context;

public class NormalDialog extends BaseDialog {

    private NormalDialogView mNormalDialogView;

    public NormalDialog(Context ctx) {
        super(ctx);
        mNormalDialogView = new NormalDialogView(getContext(), this);

        init(mNormalDialogView);
    }

    public void show(NormalDialogInfo info) {
        super.show();

        mNormalDialogView.update(info);
    }

}
