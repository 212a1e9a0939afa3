/*
 * Builds one popup layout once and then reconfigures it on every call to update for one of four
 * kinds of content: buying more of an attendant, a first purchase of a hidden attendant, evolving
 * an army slot, or showing a treasure. The constructor creates every child view, and update hides
 * them all, rewires the close control and the dialog's dismiss listener, then shows only the views
 * and the button handler that the info's type needs. Purchases compare CountManager's
 * exterminationSize with a BigInteger cost, deduct it, write through a DBManager begin/finish
 * pair, and call the info's listener so the caller can refresh. A shortfall or a locked slot plays
 * a shake animation instead. A successful army evolution plays the overlay image twice and then
 * cross-fades from the silhouette to the real artwork.
 */
package jp.telnevan.kichimomo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.KichimomoApplication;
import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.android.widget.RiiPopkkRTextView;
import jp.telnevan.kichimomo.android.widget.TanukiMagicTextView;
import jp.telnevan.kichimomo.common.AnalyticsUtil;
import jp.telnevan.kichimomo.common.ArmyData;
import jp.telnevan.kichimomo.common.AttendantData;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DATA;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.KichimomoUtil;
import jp.telnevan.kichimomo.common.ParamsBuilder;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.common.TreasureData;
import jp.telnevan.kichimomo.common.ViewUtil;
import jp.telnevan.kichimomo.gdx.StageGroup;

/**
 * mMainLayout holds the popup content, while the button, the already-owned text and the overlay
 * sit in this outer layout so their rules can refer to mMainLayout and mBtn by id.
 */
public class NormalDialogView extends RelativeLayout {

    private DefaultScaleImageView mBtn;
    private RiiPopkkRTextView mCostText;
    private TanukiMagicTextView mDescriptionText;
    private TanukiMagicTextView mHaveCountText;
    private TanukiMagicTextView mHatena;
    private TanukiMagicTextView mHatena2;

    private TanukiMagicTextView mTreasureText;
    private TanukiMagicTextView mTreasureAlreadyText;

    private DefaultScaleImageView mImage;
    private DefaultScaleImageView mImageOni;
    private DefaultScaleImageView mImageNew;
    private DefaultScaleImageView mImageBlack;
    private DefaultScaleImageView mGogogogo;

    private RelativeLayout mMainLayout;
    /**
     * Id given to mMainLayout so that mBtn, a sibling in the outer layout, can use alignBottom
     * against it; without an id that rule has nothing to anchor to.
     */
    private static final int ID_MAIN_LAYOUT = 1;
    /**
     * Holds no image, so it acts as a touch area near the top-right of the popup artwork; its
     * click handler that closes the dialog is attached in update.
     */
    private FrameLayout mX;

    /**
     * Counts finished passes of the overlay animation and decides what happens at the end of each
     * pass; showGogogogo resets it to zero.
     */
    private int mCounter;

    /**
     * Host dialog; the close paths dismiss it, and update replaces its dismiss listener on every
     * call.
     */
    private Dialog mDialog;

    /**
     * The view tree is built here, but no button handler exists until update runs, so update must
     * be called before the dialog is shown.
     */
    public NormalDialogView(Context context, Dialog dialog) {
        super(context);
        mDialog = dialog;

        initLayout();
    }

    /**
     * Children are added in drawing order, with the popup background first, so later views draw
     * over it; sizes and margins are the fixed values given to ParamsBuilder.
     */
    private void initLayout() {
        mMainLayout = new RelativeLayout(getContext());
        mMainLayout.setId(ID_MAIN_LAYOUT);
        addView(mMainLayout);

        DefaultScaleImageView image;
        RelativeLayout.LayoutParams p;

        image = new DefaultScaleImageView(getContext());
        // The background's height wraps its drawable, so the artwork sets the height of
        // mMainLayout and therefore where mBtn ends up through alignBottom.
        image.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        image.setImageResource(R.drawable.popup);
        mMainLayout.addView(image);

        mX = new FrameLayout(getContext());
        p = ParamsBuilder.init(80, 80).alignParentRight().rightMargin(40).topMargin(88).build();
        mMainLayout.addView(mX, p);

        mBtn = new DefaultScaleImageView(getContext());
        // An explicit id is needed because mTreasureAlreadyText aligns its bottom to mBtn by id.
        mBtn.setId(55);
        mBtn.setTouchEffect();
        // Added to the outer layout rather than mMainLayout so that alignBottom can target
        // ID_MAIN_LAYOUT as a sibling; the bottom margin of 60 lifts the button above the popup's
        // lower edge.
        p = ParamsBuilder.init(186, 66).alignBottom(ID_MAIN_LAYOUT).addRule(RelativeLayout.CENTER_HORIZONTAL).bottomMargin(60).build();
        addView(mBtn, p);

            mImageOni = new DefaultScaleImageView(getContext());
            // The id lets mCostText use rightOf, placing the cost figure just to the right of this
            // icon.
            mImageOni.setId(20);
            mImageOni.setImageResource(R.drawable.oni);
            p = ParamsBuilder.init(46, 46).alignParentLeft().topMargin(360).leftMargin(108).build();
            mMainLayout.addView(mImageOni, p);

            mCostText = new RiiPopkkRTextView(getContext(), 30, Color.BLACK);
            mCostText.setLines(1);
            mCostText.setSingleLine(true);
            p = ParamsBuilder.initWW().rightOf(mImageOni.getId()).topMargin(370).leftMargin(10).rightMargin(108).build();
            mMainLayout.addView(mCostText, p);

            mHaveCountText = new TanukiMagicTextView(getContext(), 28, Color.BLACK);
            p = ParamsBuilder.initWW().topMargin(414).leftMargin(108).build();
            mMainLayout.addView(mHaveCountText, p);

            mDescriptionText = new TanukiMagicTextView(getContext(), 28, Color.BLACK);
            p = ParamsBuilder.initWW().topMargin(450).leftMargin(108).rightMargin(108).build();
            mMainLayout.addView(mDescriptionText, p);


            // The large mark and the row of marks are the placeholder artwork and name shown only
            // for the HATENA case.
            mHatena = new TanukiMagicTextView(getContext(), 150, Color.BLACK);
            mHatena.setText("？");
            p = ParamsBuilder.initWW().addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(140).build();
            mMainLayout.addView(mHatena, p);

            mHatena2 = new TanukiMagicTextView(getContext(), 40, Color.BLACK);
            mHatena2.setText("？？？？？");
            p = ParamsBuilder.initWW().addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(300).build();
            mMainLayout.addView(mHatena2, p);


            mImage = new DefaultScaleImageView(getContext());
            p = ParamsBuilder.init(480, 340).addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(20).build();
            mMainLayout.addView(mImage, p);

            // Reuses the same params object as mImage, so the silhouette covers exactly the
            // artwork's box; update later gives mImage new params, but this view keeps the 480 by
            // 340 box.
            mImageBlack = new DefaultScaleImageView(getContext());
            mMainLayout.addView(mImageBlack, p);

            mImageNew = new DefaultScaleImageView(getContext());
            mImageNew.setImageResource(R.drawable.new_treasure);
            p = ParamsBuilder.init(140, 90).alignParentRight().topMargin(170).rightMargin(80).build();
            mMainLayout.addView(mImageNew, p);


            mTreasureText = new TanukiMagicTextView(getContext(), 28, Color.BLACK);
            p = ParamsBuilder.initMW().leftMargin(110).topMargin(360).rightMargin(110).build();
            mMainLayout.addView(mTreasureText, p);

        mTreasureAlreadyText = new TanukiMagicTextView(getContext(), 20, Color.RED);
        mTreasureAlreadyText.setText("すでに持っていたので、宝を売り払った!!\n財宝ボーナスGET!!");
        mTreasureAlreadyText.setGravity(Gravity.CENTER_HORIZONTAL);
        // Aligned to mBtn's bottom with a margin of 70, which places the centered text just above
        // the button.
        p = ParamsBuilder.initWW().alignBottom(mBtn.getId()).addRule(RelativeLayout.CENTER_HORIZONTAL).bottomMargin(70).build();
        addView(mTreasureAlreadyText, p);


        mGogogogo = new DefaultScaleImageView(getContext());
        mGogogogo.setImageResource(R.drawable.gogogo);
        // Added last to the outer layout, so the overlay draws on top of every other view while
        // its animation plays.
        p = ParamsBuilder.init(640, 158).topMargin(100).build();
        addView(mGogogogo, p);

    }

    /**
     * Reconfigures the reused view for the info's type; the matching getter for that type is used
     * without a null check, so it must return data.
     */
    public void update(final NormalDialogInfo normalDialogInfo) {

        // Everything is hidden first so views left visible by an earlier type don't carry over;
        // each case shows only its own views. mBtn and mX are left as they are.
        mCostText.setVisibility(View.INVISIBLE);
        mHaveCountText.setVisibility(View.INVISIBLE);
        mDescriptionText.setVisibility(View.INVISIBLE);
        mHatena.setVisibility(View.INVISIBLE);
        mHatena2.setVisibility(View.INVISIBLE);
        mTreasureText.setVisibility(View.INVISIBLE);
        mTreasureAlreadyText.setVisibility(View.INVISIBLE);
        mImage.setVisibility(View.INVISIBLE);
        mImageBlack.setVisibility(View.INVISIBLE);
        mImageOni.setVisibility(View.INVISIBLE);
        mImageNew.setVisibility(View.INVISIBLE);
        mGogogogo.setVisibility(View.INVISIBLE);

        // System click sounds are turned off so only the SoundManager effect plays on tap.
        mX.setSoundEffectsEnabled(false);
        mX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.puyon();
                mDialog.dismiss();
            }
        });
        // listener.close runs on every dismissal, whether from mX, an OK or already-open button, a
        // completed HATENA purchase, or any other way the dialog closes.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                normalDialogInfo.listener.close();
            }
        });

        RelativeLayout.LayoutParams p;
        // Treasure art uses a wider, shorter box than attendant art; the params are set on each
        // call because the same mImage serves every type.
        if(normalDialogInfo.getType() == NormalDialogInfo.NormalDialogInfoType.TREASURE) {
            p = ParamsBuilder.init(640, 296).addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(50).build();
        } else {
            p = ParamsBuilder.init(480, 340).addRule(RelativeLayout.CENTER_HORIZONTAL).topMargin(20).build();
        }
        mImage.setLayoutParams(p);

        switch (normalDialogInfo.getType()) {
            case NORMAL: {
                final AttendantData data = normalDialogInfo.getAttendantData();
                mImage.setVisibility(View.VISIBLE);
                // The drawable name combines the zero-based attendant index with getStatus(); for
                // example, id 3 gives "popattendant_2_" followed by the status.
                mImage.setImageResource(KichimomoApplication.getDrawableId("popattendant_" + (data.id - 1) + "_" + data.getStatus()));
                // This also computes data.nextCost, which the buy button compares against. It must
                // run before the first tap.
                updateText(data);
                mImageOni.setVisibility(View.VISIBLE);
                mBtn.setImageResource(R.drawable.buybtn);
                mBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cost and count are BigIntegers, so compareTo is used; a result of zero
                        // means an exact balance still buys.
                        if(CountManager.getInstance().exterminationSize.compareTo(data.nextCost) >= 0) {
                            CountManager.getInstance().decrease(data.nextCost);
                            // The count is raised in memory before being saved, and the attendant
                            // list is then read back in the same DBM so data.mps picks up the
                            // value stored for the new count.
                            data.haveCount++;
                            SoundManager.kodou();
                            DBManager.DBM dbm = DBManager.begin();
                            DBManager.setAttendantHaveCount(dbm, data.id, data.haveCount);
                            List<AttendantData> list = DBManager.getAttendantDataList(dbm);
                            boolean notify = false;
                            // The list is zero-based while attendant ids start at 1, hence id - 1.
                            AttendantData attendantData = list.get(data.id - 1);
                            data.mps = attendantData.mps;
                            // Thresholds are matched with equality, and each tap adds exactly one,
                            // so each threshold is reached once and its badge is set once; the
                            // observer is notified only when the stored status is 1 or 2
                            // respectively.
                            if(data.haveCount == DATA.HAVE_COST[data.id - 1][2]) {
                                DBManager.setArmyOnNewBadge(dbm, (data.id - 1) * 4 + 3);
                                if(attendantData.status == 1) {
                                    notify = true;
                                }
                            } else if(data.haveCount == DATA.HAVE_COST[data.id - 1][3]) {
                                DBManager.setArmyOnNewBadge(dbm, (data.id - 1) * 4 + 4);
                                if(attendantData.status == 2) {
                                    notify = true;
                                }
                            }
                            DBManager.finish(dbm);
                            if(notify) {
                                // The notification is sent only after finish, once the writes for
                                // this tap are done.
                                MainActivity.notifyObserver(1, true);
                            }
                            normalDialogInfo.listener.update();
                            // Recomputes nextCost from the new count, so the next tap in this
                            // still-open dialog pays the higher price.
                            updateText(data);
                        } else {
                            // A shortfall shakes the popup and flashes the cost red, and the
                            // dialog stays open.
                            actSlideAnimation(true);
                        }
                    }
                });
                break;
            }
            case HATENA: {
                final  AttendantData data = normalDialogInfo.getAttendantData();

                // Unlike NORMAL, the price comes straight from the COST table at the current
                // status column rather than from the growth formula in updateText.
                final BigInteger cost = new BigInteger(DATA.COST[data.id - 1][data.status]);
                data.nextCost = cost;
                mCostText.setText(KichimomoUtil.format(cost) + "匹");
                // The owned count is always shown as zero, with the cost and name hidden behind
                // placeholder marks.
                mHaveCountText.setText("所持数：" + 0 + "匹");
                mDescriptionText.setText("？？？？？？？？？？？？？？？");
                mCostText.setVisibility(View.VISIBLE);
                mHaveCountText.setVisibility(View.VISIBLE);
                mDescriptionText.setVisibility(View.VISIBLE);
                mHatena.setVisibility(View.VISIBLE);
                mHatena2.setVisibility(View.VISIBLE);
                mImageOni.setVisibility(View.VISIBLE);
                mBtn.setImageResource(R.drawable.buybtn);
                mBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(CountManager.getInstance().exterminationSize.compareTo(cost) >= 0) {
                            CountManager.getInstance().decrease(cost);
                            data.haveCount++;

                            AnalyticsUtil.sendOpenEvent(DATA.NAME[data.id - 1][data.status]);
                            SoundManager.dodon();
                            DBManager.DBM dbm = DBManager.begin();
                            DBManager.setAttendantHaveCount(dbm, data.id, data.haveCount);
                            // Uses offset 2 within the attendant's group of four, where the NORMAL
                            // thresholds use offsets 3 and 4.
                            DBManager.setArmyOnNewBadge(dbm, (data.id - 1) * 4 + 2);
                            data.mps = DBManager.getAttendantDataList(dbm).get(data.id - 1).mps;
                            DBManager.finish(dbm);
                            MainActivity.notifyObserver(1, true);
                            normalDialogInfo.listener.update();

                            // Closes after a single purchase, whereas NORMAL stays open so the
                            // player can buy again.
                            mDialog.dismiss();
                        } else {
                            actSlideAnimation(true);
                        }
                    }
                });
                break;
            }
            case ARMY: {

                final ArmyData armyData = normalDialogInfo.getArmyData();
                int index = armyData.id - 1;
                // Army ids are 1-based and grouped four per attendant. For example, id 7 gives
                // index 6, stageIndex 1 (the attendant row) and slot 2 (the column within that row).
                final int stageIndex = index / 4;
                final int slot = index % 4;
                final BigInteger cost = new BigInteger(DATA.COST[stageIndex][slot]);
                mCostText.setVisibility(View.VISIBLE);
                mCostText.setText(KichimomoUtil.format(cost) + "匹");
                mImage.setImageResource(KichimomoApplication.getDrawableId("popattendant_" + stageIndex + "_" + KichimomoUtil.STATUS[slot]));
                // An unopened slot shows only the silhouette variant with "_l_" in its name;
                // mImage stays hidden unless the slot is already open.
                if(!armyData.isOpen) {
                    mImageBlack.setVisibility(View.VISIBLE);
                    mImageBlack.setImageResource(KichimomoApplication.getDrawableId("popattendant_l_" + stageIndex + "_" + KichimomoUtil.STATUS[slot]));
                } else {
                    mImage.setVisibility(View.VISIBLE);
                }
                mImageOni.setVisibility(View.VISIBLE);
                mHaveCountText.setVisibility(View.VISIBLE);
                // An unlocked slot 0 shows its description on the count line, and other unlocked
                // slots show their effect there plus the description once open; a locked slot
                // instead shows its requirement, built from the attendant's first name and
                // HAVE_COST for that slot.
                if(armyData.isUnLocked) {
                    if(slot == 0) {
                        mHaveCountText.setText(DATA.DESCRIPTION[stageIndex][slot]);
                    } else {
                        mHaveCountText.setText(DATA.EFFECT[stageIndex][slot]);
                        if(armyData.isOpen) {
                            mDescriptionText.setVisibility(View.VISIBLE);
                            mDescriptionText.setText(DATA.DESCRIPTION[stageIndex][slot]);
                        }
                    }
                } else {
                    mHaveCountText.setText(DATA.NAME[stageIndex][0] + "系" + DATA.HAVE_COST[stageIndex][slot] + "匹でアンロック");
                }
                int btn;
                // The button image covers four states: already opened (slot 0 or a later slot),
                // ready to evolve, and still locked.
                if(armyData.isOpen) {
                    if(slot == 0) {
                        btn = R.drawable.didliberationbtn;
                    } else {
                        btn = R.drawable.didevolutionbtn;
                    }
                } else if(armyData.isUnLocked) {
                    btn = R.drawable.evolutionbtn;
                } else {
                    btn = R.drawable.notevolutionbtn;
                }
                mBtn.setImageResource(btn);
                mBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order: an opened slot just closes, a locked slot
                        // shakes without red text because price is not the obstacle, an affordable
                        // slot is bought, and anything else shakes with red text.
                        if(armyData.isOpen) {
                            SoundManager.puyon();
                            mDialog.dismiss();
                        } else if(!armyData.isUnLocked){
                            actSlideAnimation(false);
                        } else if(CountManager.getInstance().exterminationSize.compareTo(cost) >= 0) {
                            CountManager.getInstance().decrease(cost);

                            AnalyticsUtil.sendOpenEvent(DATA.NAME[stageIndex][slot]);
                            DBManager.DBM dbm = DBManager.begin();
                            // Status is written as the column index (0–3) while the attendant is
                            // passed 1-based, matching how the list is indexed by stageIndex.
                            DBManager.setAttendantStatus(dbm, stageIndex + 1, slot);
                            // The new mps is read inside the same DBM, after the status write and
                            // before finish, so StageGroup receives the value for the new status.
                            StageGroup.notifyObserver(stageIndex + 1, DBManager.getAttendantDataList(dbm).get(stageIndex).mps, slot);
                            DBManager.finish(dbm);

                            SoundManager.dodon();
                            showGogogogo();
                            // Marking the slot open makes the next tap take the first branch and
                            // close the dialog; the dialog stays open here so the animation can
                            // play.
                            armyData.isOpen = true;
                            mBtn.setImageResource(R.drawable.didevolutionbtn);
                            normalDialogInfo.listener.update();


                        } else {
                            actSlideAnimation(true);
                        }

                    }
                });
                break;
            }
            case TREASURE: {

                final TreasureData treasureData = normalDialogInfo.getTreasureData();

                // The new badge takes priority; the already-owned text appears only when there is
                // no badge and isFlowing is set.
                if(treasureData.isNewBadgeOn) {
                    mImageNew.setVisibility(View.VISIBLE);
                } else if(treasureData.isFlowing) {
                    mTreasureAlreadyText.setVisibility(View.VISIBLE);
                }
                mImage.setImageResource(
                        KichimomoApplication.getDrawableId("pop_treasure"+ (treasureData.id - 1)));
                mTreasureText.setVisibility(View.VISIBLE);
                mTreasureText.setText(DATA.TREASURE[treasureData.id - 1]);
                mImage.setVisibility(View.VISIBLE);
                // A treasure only needs confirming, so the button simply closes the dialog.
                mBtn.setImageResource(R.drawable.ok_on_selector);
                mBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SoundManager.puyon();
                        mDialog.dismiss();
                    }
                });
                break;
            }
            default:
                break;
        }
    }


    /**
     * Plays two animations together: ViewUtil's slide on the whole popup, and a 300 ms sideways
     * nudge of the cost text; isRedText decides whether the cost turns red for the duration.
     */
    private void actSlideAnimation(final boolean isRedText) {
        mMainLayout.startAnimation(ViewUtil.getSlideAnimation());
        SoundManager.kyohi();

        // Moves from 0 to ViewUtil.getRatioSize(5) on the x axis only, so the text shifts right
        // and springs back when the animation ends.
        Animation animation = new TranslateAnimation(0, ViewUtil.getRatioSize(5), 0, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if(isRedText) {
                    mCostText.setTextColor(Color.RED);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The color is always set back to black, whether or not it was turned red.
                mCostText.setTextColor(Color.BLACK);
            }
        });
        if(mCostText != null) {
            mCostText.startAnimation(animation);
        }
    }

    /**
     * nextCost is base times 1.15 to the power of haveCount, truncated; for example, a base of 100
     * with haveCount 2 gives 100 × 1.3225 = 132.25, stored as 132.
     */
    private void updateText(final AttendantData data) {
        // The base always comes from column 0, whatever the status, while the description below
        // uses the current status column.
        BigDecimal cost = new BigDecimal(DATA.COST[data.id - 1][0]);
        BigDecimal d = new BigDecimal("1.15").pow(data.haveCount);
        // pow is exact, the product is rounded to 34 significant digits by DECIMAL128, and
        // RoundingMode.DOWN then drops the fraction toward zero.
        data.nextCost = cost.multiply(d, MathContext.DECIMAL128).setScale(0, RoundingMode.DOWN).toBigInteger();

        mCostText.setText(KichimomoUtil.format(data.nextCost) + "匹");
        mHaveCountText.setText("所持数：" + data.haveCount + "匹");
        mDescriptionText.setText(DATA.DESCRIPTION[data.id - 1][data.status]);
        mCostText.setVisibility(View.VISIBLE);
        mHaveCountText.setVisibility(View.VISIBLE);
        mDescriptionText.setVisibility(View.VISIBLE);
    }


    //=======================================
    // ゴゴゴゴゴ アニメーション
    //=======================================

    private void showGogogogo() {
        // Resetting the counter makes every run play the same number of passes, even when an
        // earlier run reached a higher count.
        mCounter = 0;
        final Animation animGogogo = AnimationUtils.loadAnimation(getContext(), R.anim.gogogo_animation);
        animGogogo.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                mGogogogo.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) {
            }
            // The first end (counter 0) restarts the same animation for a second pass, the second
            // end (counter 1) starts the cross-fade, and any later end does nothing.
            public void onAnimationEnd(Animation animation) {
                if(mCounter == 0) {
                    mGogogogo.startAnimation(animGogogo);
                } else if(mCounter == 1) {
                    actFadeAnimation();
                }
                ++mCounter;
            }
        });

        mGogogogo.startAnimation(animGogogo);
    }

    private void actFadeAnimation() {

        //----------------------
        // 黒画像をフェードアウト
        //----------------------
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        // fillAfter keeps the final alpha, so the silhouette stays transparent instead of
        // reappearing when the animation finishes.
        animation.setDuration(1000);
        animation.setFillAfter(true);
        mImageBlack.startAnimation(animation);

        //----------------------
        // 本物をフェードイン
        //----------------------
        animation = new AlphaAnimation(0.0f, 1.0f);
        // Uses the same 1000 ms as the silhouette fade-out, so the two cross over in step.
        animation.setDuration(1000);
        animation.setFillAfter(true);
        mImage.startAnimation(animation);

        //----------------------
        // ゴゴゴゴをフェードアウト
        //----------------------
        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the overlay once it has faded, leaving it in the same state update sets
                // for it.
                mGogogogo.setVisibility(View.INVISIBLE);
            }
        });
        mGogogogo.startAnimation(animation);
    }
}
