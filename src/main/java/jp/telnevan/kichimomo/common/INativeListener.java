/*
 * Callbacks that show a normal dialog, a shogo dialog by name, a treasure ad, and a tutorial
 * dialog by id that reports dismissal.
 */
package jp.telnevan.kichimomo.common;

import jp.telnevan.kichimomo.android.dialog.NormalDialogInfo;
import jp.telnevan.kichimomo.android.dialog.TutorialDialog;

public interface INativeListener {
    void showNormalDialog(NormalDialogInfo normalDialogInfo);
    void showShogoDialog(String shogoName);
    void showTreasureAd();
    void showTutorialDialog(int id, final TutorialDialog.DismissCallback callback);
}
