/*
 * Shows one treasure as a cell with its image and a "new" badge in the top-right corner. update()
 * chooses the state from TreasureData. An open treasure shows its own image, shows the badge by
 * its flag, and opens MainActivity's normal dialog when tapped. A closed treasure shows the
 * placeholder image and ignores taps. A tap also clears the new badge on screen and in the
 * database. Unlike the army cell, there is no lock overlay, and the dialog's callbacks do nothing.
 */
package jp.telnevan.kichimomo.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.KichimomoApplication;
import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.NormalDialogInfo;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.IDialogButtonListener;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.common.TreasureData;
import jp.telnevan.kichimomo.common.ViewUtil;

public class TreasureItemView extends RelativeLayout {

    /**
     * update() reads isOpen and isNewBadgeOn, so it must be called again after they change.
     */
    public TreasureData treasureData;
    private DefaultScaleImageView mImage;

    private ImageView mImgBadge;

    public TreasureItemView(Context context, TreasureData data) {
        super(context);

        treasureData = data;

        mImage = new DefaultScaleImageView(getContext());

        addView(mImage);

        mImgBadge = new ImageView(getContext());
        mImgBadge.setVisibility(View.INVISIBLE);
        mImgBadge.setImageResource(R.drawable.newbadge);
        RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(ViewUtil.getRatioSize(42), ViewUtil.getRatioSize(42));
        bp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mImgBadge, bp);

        // The system click sound is turned off because the handler plays SoundManager.puyon()
        // itself.
        this.setSoundEffectsEnabled(false);

        update();

    }

    public void update() {
        // Open treasures get their image, a badge matching the flag and a click listener; closed
        // ones take the else branch.
        if (treasureData.isOpen) {
            if (treasureData.isNewBadgeOn) {
                mImgBadge.setVisibility(View.VISIBLE);
            } else {
                mImgBadge.setVisibility(View.INVISIBLE);
            }
            mImage.setImageResource(getTreasureResource(treasureData));

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.puyon();

                    // All three callbacks are empty, so closing or confirming the dialog refreshes
                    // nothing here.
                    NormalDialogInfo normalDialogInfo = new NormalDialogInfo(new IDialogButtonListener() {
                        @Override
                        public void update() {
                        }

                        @Override
                        public void fail() {
                        }

                        @Override
                        public void close() {
                        }
                    });
                    normalDialogInfo.setTreasure(treasureData);
                    ((MainActivity) getContext()).showNormalDialog(normalDialogInfo);

                    // Clears the badge on screen, in the database inside a begin/finish pair, and
                    // in memory, so a later update() keeps it hidden.
                    if (treasureData.isNewBadgeOn) {
                        mImgBadge.setVisibility(View.INVISIBLE);
                        DBManager.DBM dbm = DBManager.begin();
                        DBManager.setTreasureOffNewBadge(dbm, treasureData.id);
                        DBManager.finish(dbm);
                        treasureData.isNewBadgeOn = false;
                    }
                }
            });

        } else {
            // Closed state: the placeholder image, no click listener and a hidden badge.
            mImage.setImageResource(R.drawable.item_hatena);
            setOnClickListener(null);
            mImgBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the drawable name from id minus one, so id 3 gives "treasureitem2", and looks it up
     * by name at runtime. getIdentifier returns 0 if no drawable has that name.
     */
    public static int getTreasureResource(TreasureData data) {
        StringBuilder sb = new StringBuilder();
        sb.append("treasureitem");
        sb.append(data.id - 1);
        return KichimomoApplication.sContext.getResources().getIdentifier(sb.toString(), "drawable", KichimomoApplication.sContext.getPackageName());
    }

}
