/*
 * Shows one army entry as a tappable cell. It stacks the army image, a lock overlay and a "new"
 * badge in the top-right corner, and update() chooses images and click behaviour from the flags of
 * ArmyData. A tap plays a sound and opens MainActivity's normal dialog for the army. It also
 * clears the new badge both on screen and in the database. When the dialog calls update, it
 * refreshes the owning ArmyTab and, 3000 ms later, runs a one-time tutorial step. The click path
 * casts the context to MainActivity, so the view must live in that activity.
 */
package jp.telnevan.kichimomo.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.math.BigInteger;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.KichimomoApplication;
import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.NormalDialogInfo;
import jp.telnevan.kichimomo.android.tab.ArmyTab;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.common.ArmyData;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.IDialogButtonListener;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.common.ViewUtil;

public class ArmyItemView extends RelativeLayout {

    /**
     * update() reads these flags, so it must be called again after they change for the cell to
     * show the new state.
     */
    public ArmyData armyData;
    private DefaultScaleImageView mImage;
    private DefaultScaleImageView mImageLock;

    public ArmyTab mArmyTab;

    private ImageView mImgBadge;

    public ArmyItemView(Context context, ArmyData data, ArmyTab armyTab) {
        super(context);

        armyData = data;
        mArmyTab = armyTab;

        mImage = new DefaultScaleImageView(getContext());
        mImageLock = new DefaultScaleImageView(getContext());

        addView(mImage);
        // The lock overlay is added after the army image so that it draws on top of it.
        addView(mImageLock);

        mImgBadge = new ImageView(getContext());
        mImgBadge.setVisibility(View.INVISIBLE);
        mImgBadge.setImageResource(R.drawable.newbadge);
        // The badge is a square of ratio size 42 pinned to the right edge; it starts invisible and
        // update() decides whether it shows.
        RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(ViewUtil.getRatioSize(42), ViewUtil.getRatioSize(42));
        bp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mImgBadge, bp);

        // The system click sound is turned off because the click handler plays its own sound
        // through SoundManager.puyon().
        this.setSoundEffectsEnabled(false);

        update();

    }

    /**
     * Applies one of three states: a placeholder for unknown entries, locked with the overlay, or
     * unlocked with an optional badge. The last two share the same click handler.
     */
    public void update() {
        // Placeholder state: the generic image, no lock, no badge, and no click listener, so
        // tapping does nothing.
        if (armyData.isHatena) {

            mImage.setImageResource(R.drawable.item_hatena);
            mImageLock.setVisibility(View.GONE);
            setOnClickListener(null);
            mImgBadge.setVisibility(View.INVISIBLE);

        } else {
            // The locked branch does not touch the badge, so it keeps whatever visibility it had.
            // The click listener below is still set, so locked entries also open the dialog.
            if (!armyData.isUnLocked) {
                mImageLock.setImageResource(R.drawable.lock);
                mImageLock.setVisibility(View.VISIBLE);
            } else {
                mImageLock.setVisibility(View.GONE);
                if (armyData.isNewBadgeOn) {
                    mImgBadge.setVisibility(View.VISIBLE);
                } else {
                    mImgBadge.setVisibility(View.INVISIBLE);
                }
            }
            mImage.setImageResource(getArmyResource(armyData));

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.puyon();

                    NormalDialogInfo normalDialogInfo = new NormalDialogInfo(new IDialogButtonListener() {
                        @Override
                        public void update() {
                            mArmyTab.update();

                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is checked inside the delayed task, so the 3000
                                    // bonus and tutorial dialog 8 happen only while the saved flag
                                    // is unset.
                                    if (!DataManager.isTutorialDone3()) {
                                        DataManager.setTutorialDone3();
                                        CountManager.getInstance().increase(new BigInteger("3000"));
                                        ((MainActivity) getContext()).showTutorialDialog(8, null);
                                    }
                                }
                            },3000);
                        }

                        @Override
                        public void fail() {
                        }

                        @Override
                        public void close() {
                        }
                    });
                    normalDialogInfo.setArmy(armyData);
                    ((MainActivity) getContext()).showNormalDialog(normalDialogInfo);

                    // After the dialog is shown, the badge is cleared on screen and in the
                    // database inside a begin/finish pair. The in-memory flag is also cleared, so
                    // a later update() keeps the badge hidden.
                    if (armyData.isNewBadgeOn) {
                        mImgBadge.setVisibility(View.INVISIBLE);
                        DBManager.DBM dbm = DBManager.begin();
                        DBManager.setArmyOffNewBadge(dbm, armyData.id);
                        DBManager.finish(dbm);
                        armyData.isNewBadgeOn = false;
                    }
                }
            });

        }
    }

    /**
     * Builds the drawable name from the open flag and id minus one, then looks it up by name at
     * runtime. For example, id 5 gives "armyd_4" when open and "armybc_4" when not. getIdentifier
     * returns 0 if no drawable has that name. It uses the application context, so it also works
     * without a view.
     */
    public static int getArmyResource(ArmyData data) {
        StringBuilder sb = new StringBuilder();
        sb.append(data.isOpen ? "armyd_" : "armybc_");
        sb.append(data.id - 1);
        return KichimomoApplication.sContext.getResources().getIdentifier(sb.toString(), "drawable", KichimomoApplication.sContext.getPackageName());
    }

}
