/*
 * Builds a screen of collection and play statistics and keeps it current. init lays out labels and
 * value fields in a RelativeLayout, using numeric view IDs that the placement rules refer to.
 * update reads army and treasure records through DBManager and counters from DataManager, then
 * fills the value fields. While the tab is attached to a window, a one-second repeating task
 * refreshes the shogo and the total kill count. The restart button shows an OK or NG dialog
 * depending on the army count stored by the last update.
 */
package jp.telnevan.kichimomo.android.tab;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.List;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.dialog.TenseiNgDialog;
import jp.telnevan.kichimomo.android.dialog.TenseiOkDialog;
import jp.telnevan.kichimomo.android.view.TitleView;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.android.widget.RiiPopkkRTextView;
import jp.telnevan.kichimomo.android.widget.TanukiMagicTextView;
import jp.telnevan.kichimomo.common.AdManager;
import jp.telnevan.kichimomo.common.ArmyData;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DATA;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.KichimomoUtil;
import jp.telnevan.kichimomo.common.ParamsBuilder;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.common.TreasureData;

public class SettingTab extends BaseTab {
    // Views
    private TextView mShogoText;
    private TextView mTotalKillText;
    private TextView mTotalTaroText;
    private TextView mTenseiText;
    private TextView mArmyText;
    private TextView mTreasureText;
    private TextView mTotalTreasureText;
    private TextView mTotalTreasureGetText;
    private DefaultScaleImageView mRestBtn;
    /**
     * Threshold for the total kill count: at or above this value, getTotalText puts a newline
     * before the number.
     */
    private static final BigInteger MAX = new BigInteger("9999999999999");
    /**
     * Count of army entries that getArmyDataList reports as not hatena, unlocked and open. It is
     * set only by update, so it stays 0 until update first runs, and until then the restart button
     * always shows the NG dialog.
     */
    private int mArmyOpenSize;

    /**
     * Runs about once per second while attached. The two fields it refreshes are the ones whose
     * values can change between calls to update.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Text is refreshed only while the tab is visible. Any exception from the counters or
            // from the DENOMINATION lookup is swallowed, so one bad read cannot stop the loop.
            if (getVisibility() == View.VISIBLE) {
                try {
                    mTotalKillText.setText(getTotalText());
                    mShogoText.setText(getShogo());
                } catch (Exception e) {
                }
            }
            // Re-posts itself whether or not the tab is visible, so the loop keeps running until
            // onDetachedFromWindow removes it.
            post();
        }

    };

    public SettingTab(Context context) {
        this(context, null);
    }

    public SettingTab(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors end here, with defStyle set to -1 when none is given.
     */
    public SettingTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Runs after super, because init adds views to mMainLayout straight away.
        init();
    }

    /**
     * Each setId value is unique within mMainLayout, because below, rightOf, leftOf and
     * alignBottom look up other views by these IDs. Changing an ID means updating every rule that
     * refers to it.
     */
    private void init() {
        // ===== タイトル
        TitleView titleView = new TitleView(getContext(), "コンプリート状況");
        titleView.setId(100);
        RelativeLayout.LayoutParams params = ParamsBuilder.initMW().topMargin(40).build();
        mMainLayout.addView(titleView, params);

        // ==== 御供図鑑
        TextView armyLabel = new TanukiMagicTextView(getContext(), 30);
        armyLabel.setId(101);
        armyLabel.setText("御供図鑑");
        params = ParamsBuilder.initWW().below(100).leftMargin(30).build();
        mMainLayout.addView(armyLabel, params);
        mArmyText = new RiiPopkkRTextView(getContext(), 80);
        mArmyText.setId(102);
        params = ParamsBuilder.initWW().below(101).topMargin(10).leftMargin(100).build();
        mMainLayout.addView(mArmyText, params);
        TextView armyAllNum = new TanukiMagicTextView(getContext(), 40);
        armyAllNum.setId(103);
        armyAllNum.setText("/44");
        // Puts the "/44" total beside the army count and aligns it to the count's bottom edge. The
        // same number, 44, is checked in the restart handler.
        params = ParamsBuilder.initWW().alignBottom(102).rightOf(102).build();
        mMainLayout.addView(armyAllNum, params);

        // ==== 宝物
        TextView treasureLabel = new TanukiMagicTextView(getContext(), 30);
        treasureLabel.setId(104);
        treasureLabel.setText("財宝");
        // The treasure block is placed to the right of view 103, so it moves sideways if the width
        // of the army count changes.
        params = ParamsBuilder.initWW().alignBottom(101).rightOf(103).leftMargin(100).build();
        mMainLayout.addView(treasureLabel, params);
        mTreasureText = new RiiPopkkRTextView(getContext(), 80);
        mTreasureText.setId(105);
        params = ParamsBuilder.initWW().alignBottom(102).rightOf(103).leftMargin(200).build();
        mMainLayout.addView(mTreasureText, params);
        TextView treasureAllNum = new TanukiMagicTextView(getContext(), 40);
        treasureAllNum.setId(106);
        treasureAllNum.setText("/20");
        params = ParamsBuilder.initWW().alignBottom(102).rightOf(105).build();
        mMainLayout.addView(treasureAllNum, params);

        // ===== タイトル
        titleView = new TitleView(getContext(), "ステータス");
        titleView.setId(107);
        params = ParamsBuilder.initWW().below(103).topMargin(40).build();
        mMainLayout.addView(titleView, params);

        // ==== 称号
        TextView shogoLabel = new TanukiMagicTextView(getContext(), 40);
        shogoLabel.setId(108);
        shogoLabel.setText("称号");
        params = ParamsBuilder.initWW().below(107).topMargin(30).leftMargin(30).build();
        mMainLayout.addView(shogoLabel, params);
        mShogoText = new TanukiMagicTextView(getContext(), 55);
        mShogoText.setId(109);
        // Anchored to both the left margin and the parent's right edge, which gives a long shogo a
        // fixed width to wrap within.
        params = ParamsBuilder.initWW().alignParentRight().below(107).leftMargin(150).topMargin(20)
                .rightMargin(40).build();
        mMainLayout.addView(mShogoText, params);

        // ==== 討伐数
        mTotalKillText = new RiiPopkkRTextView(getContext(), 40);
        mTotalKillText.setId(112);
        mTotalKillText.setGravity(Gravity.RIGHT);
        // Refers to ID 111 before that view is added. RelativeLayout resolves rules at layout
        // time, so the order of addView calls does not matter here.
        params = ParamsBuilder.initWW().below(109).topMargin(30).leftOf(111).build();
        mMainLayout.addView(mTotalKillText, params);
        TextView totalKillLabel = new TanukiMagicTextView(getContext(), 30);
        totalKillLabel.setId(110);
        totalKillLabel.setText("累計鬼退治数");
        params = ParamsBuilder.initWW().below(109).topMargin(38).leftMargin(30).build();
        mMainLayout.addView(totalKillLabel, params);
        TextView totalKillSuffix = new TanukiMagicTextView(getContext(), 30);
        totalKillSuffix.setId(111);
        totalKillSuffix.setText("匹");
        params = ParamsBuilder.initWW().alignBottom(112).alignParentRight().rightMargin(30)
                .build();
        mMainLayout.addView(totalKillSuffix, params);

        // ==== 桃太郎
        TextView totalTryLabel = new TanukiMagicTextView(getContext(), 30);
        totalTryLabel.setId(113);
        totalTryLabel.setText("桃太郎出撃回数");
        params = ParamsBuilder.initWW().below(112).topMargin(10).leftMargin(30).build();
        mMainLayout.addView(totalTryLabel, params);
        TextView totalTrySuffix = new TanukiMagicTextView(getContext(), 30);
        totalTrySuffix.setId(114);
        totalTrySuffix.setText("回");
        params = ParamsBuilder.initWW().alignBottom(113).alignParentRight().rightMargin(30)
                .build();
        mMainLayout.addView(totalTrySuffix, params);
        mTotalTaroText = new RiiPopkkRTextView(getContext(), 40);
        mTotalTaroText.setId(115);
        params = ParamsBuilder.initWW().alignBottom(113).leftOf(114).build();
        mMainLayout.addView(mTotalTaroText, params);

        // ===== 財宝出現回数
        TextView totalTreasureLabel = new TanukiMagicTextView(getContext(), 30);
        totalTreasureLabel.setId(116);
        totalTreasureLabel.setText("財宝総出現数");
        params = ParamsBuilder.initWW().below(113).topMargin(10).leftMargin(30).build();
        mMainLayout.addView(totalTreasureLabel, params);
        TextView totalTreasureSuffix = new TanukiMagicTextView(getContext(), 30);
        totalTreasureSuffix.setId(117);
        totalTreasureSuffix.setText("回");
        params = ParamsBuilder.initWW().alignBottom(116).alignParentRight().rightMargin(30)
                .build();
        mMainLayout.addView(totalTreasureSuffix, params);
        mTotalTreasureText = new RiiPopkkRTextView(getContext(), 40);
        mTotalTreasureText.setId(118);
        params = ParamsBuilder.initWW().alignBottom(116).leftOf(117).build();
        mMainLayout.addView(mTotalTreasureText, params);

        // ===== 財宝ゲット回数
        TextView totalTreasureGetLabel = new TanukiMagicTextView(getContext(), 30);
        totalTreasureGetLabel.setId(119);
        totalTreasureGetLabel.setText("財宝総ゲット数");
        params = ParamsBuilder.initWW().below(116).topMargin(10).leftMargin(30).build();
        mMainLayout.addView(totalTreasureGetLabel, params);
        TextView totalTreasureGetSuffix = new TanukiMagicTextView(getContext(), 30);
        totalTreasureGetSuffix.setId(120);
        totalTreasureGetSuffix.setText("回");
        params = ParamsBuilder.initWW().alignBottom(119).alignParentRight().rightMargin(30)
                .build();
        mMainLayout.addView(totalTreasureGetSuffix, params);
        mTotalTreasureGetText = new RiiPopkkRTextView(getContext(), 40);
        mTotalTreasureGetText.setId(121);
        params = ParamsBuilder.initWW().alignBottom(119).leftOf(120).build();
        mMainLayout.addView(mTotalTreasureGetText, params);

        // ===== 転生
        TextView tenseiLabel = new TanukiMagicTextView(getContext(), 30);
        tenseiLabel.setId(122);
        tenseiLabel.setText("転生");
        params = ParamsBuilder.initWW().below(119).topMargin(10).leftMargin(30).build();
        mMainLayout.addView(tenseiLabel, params);
        TextView tenseiSuffix = new TanukiMagicTextView(getContext(), 30);
        tenseiSuffix.setId(123);
        tenseiSuffix.setText("週目");
        params = ParamsBuilder.initWW().alignBottom(122).alignParentRight().rightMargin(30)
                .build();
        mMainLayout.addView(tenseiSuffix, params);
        mTenseiText = new RiiPopkkRTextView(getContext(), 40);
        mTenseiText.setId(124);
        params = ParamsBuilder.initWW().alignBottom(122).leftOf(123).build();
        mMainLayout.addView(mTenseiText, params);

        // An empty, horizontally centred frame that only acts as an anchor: the restart button
        // sits to its left and the rest button to its right, so the pair stays centred.
        FrameLayout tenseiLayout = new FrameLayout(getContext());
        tenseiLayout.setId(125);
		params = ParamsBuilder.initWW().addRule(RelativeLayout.CENTER_HORIZONTAL).build();
        mMainLayout.addView(tenseiLayout, params);

        // ====ボタン
        DefaultScaleImageView restart = new DefaultScaleImageView(getContext());
        restart.setTouchEffect();
		// Both buttons are placed below view 124, the tensei value, which makes them the last row
		// of the layout.
		params = ParamsBuilder.init(266, 266).below(124).topMargin(30)
                .leftOf(125).rightMargin(10).build();
        restart.setImageResource(R.drawable.restart);
        restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.puyon();
                // Opens TenseiOkDialog only when every one of the 44 army entries counted in
                // update is open. Both dialogs cast getContext() to Activity, so this tab must be
                // created with an Activity context.
                if (mArmyOpenSize == 44) {
                    // The tab itself is passed to the dialog as its second argument.
                    TenseiOkDialog dialog = new TenseiOkDialog(
                            (Activity) getContext(), SettingTab.this);
                    dialog.show();
                } else {
                    TenseiNgDialog dialog = new TenseiNgDialog((Activity) getContext()
                    );
                    dialog.show();
                }
            }
        });
        mMainLayout.addView(restart, params);

        // Kept in a field because update shows or hides this button on each call.
        mRestBtn = new DefaultScaleImageView(getContext());
        mRestBtn.setTouchEffect();
		params = ParamsBuilder.init(266, 266).below(124).topMargin(30)
                .rightOf(125).leftMargin(10).build();
        mRestBtn.setImageResource(R.drawable.rest);
        mRestBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdManager.startAMoAdSdkWallActivity(getContext());
            }
        });
        mMainLayout.addView(mRestBtn, params);

    }

    @Override
    public void update() {
        // Both lists are read inside a single begin and finish pair, and the DBM handle is not
        // used after finish.
        DBManager.DBM dbm = DBManager.begin();
        List<ArmyData> armyDataList = DBManager.getArmyDataList(dbm);
        List<TreasureData> treasureDataList = DBManager.getTreasureDataList(dbm);
        DBManager.finish(dbm);

        // 御供数
        mArmyOpenSize = 0;
        for (ArmyData data : armyDataList) {
            // An entry counts only when all three flags agree: not hatena, unlocked and open.
            if (!data.isHatena && data.isUnLocked && data.isOpen) {
                mArmyOpenSize++;
            }
        }
        // Written in plain digits, unlike the DataManager counters below, which go through
        // KichimomoUtil.format.
        mArmyText.setText(Integer.toString(mArmyOpenSize));

        // 財宝数
        int treasureSize = 0;
        for (TreasureData data : treasureDataList) {
            if (data.isOpen) {
                treasureSize++;
            }
        }
        mTreasureText.setText(Integer.toString(treasureSize));

        // 称号
        mShogoText.setText(getShogo());

        // 累計討伐数
        mTotalKillText.setText(getTotalText());

        // 累計出撃数
        mTotalTaroText.setText(KichimomoUtil.format(DataManager.getTapCount()));

        // 累計財宝出現数
        mTotalTreasureText.setText(KichimomoUtil.format(DataManager.getTotalTreasureSize()));

        // 累計財宝ゲット数
        mTotalTreasureGetText.setText(KichimomoUtil.format(DataManager.getTotalTreasureGetSize()));

        // 転生回数
        mTenseiText.setText(KichimomoUtil.format(DataManager.getTenseiCount()));

        // Rechecked on every update, so the button appears or disappears as connectivity changes
        // between updates.
        if (KichimomoUtil.isOnline()) {
            mRestBtn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the centred
            // pair does not shift.
            mRestBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static because it reads only DataManager and DATA. For example, with a tensei count of 2 and
     * a shogo index of 3, the result is DENOMINATION_PREFIX followed by DENOMINATION[3]. An index
     * outside the array throws, which the refresh task catches but update does not.
     */
    private static final String getShogo() {
        StringBuilder builder = new StringBuilder();
        if (DataManager.getTenseiCount() > 0) {
            builder.append(DATA.DENOMINATION_PREFIX);
        }
        builder.append(DATA.DENOMINATION[DataManager.getShogo()]);
        return builder.toString();
    }

    /**
     * Reads the BigInteger total from the CountManager singleton, so the value is not limited to
     * the range of a long.
     */
    private static final String getTotalText() {
        StringBuilder builder = new StringBuilder();
        BigInteger totalExterminationSize = CountManager.getInstance().totalExterminationSize;
        // For a total of exactly 9999999999999 the comparison gives 0, so the newline is added.
        // Because mTotalKillText is right-aligned, the formatted number then appears right-aligned
        // on a second line.
        if (totalExterminationSize.compareTo(MAX) >= 0) {
            builder.append("\n");
        }
        builder.append(KichimomoUtil.format(totalExterminationSize));
        return builder.toString();
    }

    /**
     * getHandler() is non-null only while the view is attached, so this must run only between
     * onAttachedToWindow and onDetachedFromWindow.
     */
    private void post() {
        getHandler().postDelayed(mRunnable, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the refresh loop. The first run comes about one second after attachment, so until
        // then the fields show whatever update last set.
        post();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending run so the loop stops, and does not keep posting through the handler
        // after the view leaves the window.
        getHandler().removeCallbacks(mRunnable);
    }
}
