/*
 * Builds a scrollable army screen with a header, a share button with a boost countdown label, a
 * review button, an icon ad and a grid of 44 army items filled from the database. Layout happens
 * once, in the constructor. Each time the tab becomes visible, update() reloads the list into the
 * existing item views, shows the tutorial pair once and greys the review button after the user has
 * agreed to review. While the tab is attached, a runnable refreshes the share label every 500 ms.
 */
package jp.telnevan.kichimomo.android.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad_stir.icon.IconView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.ShareDialog;
import jp.telnevan.kichimomo.android.dialog.TutorialDialog;
import jp.telnevan.kichimomo.android.dialog.rate.PreferenceHelper;
import jp.telnevan.kichimomo.android.view.ArmyItemView;
import jp.telnevan.kichimomo.android.view.TitleView;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.android.widget.TanukiMagicTextView;
import jp.telnevan.kichimomo.common.AnalyticsUtil;
import jp.telnevan.kichimomo.common.ArmyData;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.KichimomoUtil;
import jp.telnevan.kichimomo.common.ParamsBuilder;
import jp.telnevan.kichimomo.common.SoundManager;

public class ArmyTab extends BaseTab implements View.OnClickListener {

	/**
	 * Header and button ids start here so they stay clear of the grid item ids, which run from 1
	 * to 44.
	 */
	private static final int IDBASE = 1000;

	private TextView mShareText;
	private DefaultScaleImageView mReview;
	private TextView mReviewText;


	/**
	 * Acts only while the stored flag still allows the prompt. Choosing to write a review clears
	 * that flag before opening the review page, so the prompt is not offered again and update()
	 * greys the button.
	 */
	private View.OnClickListener mReviewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (PreferenceHelper.getIsAgreeShowDialog(getContext())) {
				new AlertDialog.Builder(getContext())
						.setMessage(R.string.rate_dialog_message)
						.setPositiveButton("レビューを書く", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, int which) {
								PreferenceHelper.setAgreeShowDialog(getContext(), false);
								KichimomoUtil.goReview((Activity) getContext());
							}
						})
						.setNegativeButton("今はやめておく", null)
						.show();
			}
		}
	};

	public ArmyTab(Context context) {
		this(context, null);
	}

	public ArmyTab(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ArmyTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {

		TitleView header = new TitleView(getContext(), "兵力一覧");
		final int headerId = IDBASE;
		header.setId(headerId);
		RelativeLayout.LayoutParams p = ParamsBuilder.initMW().topMargin(40).build();
		mMainLayout.addView(header, p);

		DefaultScaleImageView share = new DefaultScaleImageView(getContext());
		final int shareId = IDBASE + 1;
		share.setId(shareId);
		share.setImageResource(R.drawable.kibidango);
		share.setOnClickListener(this);
		p = ParamsBuilder.init(142, 142).below(headerId).addRule(
				RelativeLayout.CENTER_HORIZONTAL).build();
		mMainLayout.addView(share, p);

		mShareText = new TanukiMagicTextView(getContext(), 30);
		final int shareTextId = IDBASE + 2;
		mShareText.setId(shareTextId);
		mShareText.setGravity(Gravity.CENTER_HORIZONTAL);
		p = ParamsBuilder.initWW().below(shareId).addRule(RelativeLayout.CENTER_HORIZONTAL)
				.build();
		mMainLayout.addView(mShareText, p);


		mReview = new DefaultScaleImageView(getContext());
		final int reviewId = IDBASE + 3;
		mReview.setId(reviewId);
		mReview.setImageResource(R.drawable.review);
		mReview.setOnClickListener(mReviewClick);
		p = ParamsBuilder.init(142, 142).below(headerId).rightOf(share.getId()).leftMargin(60).build();
		mMainLayout.addView(mReview, p);

		mReviewText = new TanukiMagicTextView(getContext(), 30);
		final int reviewTextId = IDBASE + 4;
		mReviewText.setId(reviewTextId);
		mReviewText.setGravity(Gravity.CENTER_HORIZONTAL);
		mReviewText.setText("レビューで\nボーナス");
		p = ParamsBuilder.initWW().below(reviewId).alignParentRight().rightMargin(44).build();
		mMainLayout.addView(mReviewText, p);

		IconView iconAd = new IconView(getContext(), "MEDIA_ID_PLACEHOLDER", 3, 1);
		p = ParamsBuilder.init(200, 160).addRule(RelativeLayout.ALIGN_TOP, share.getId()).alignParentLeft().topMargin(10).leftMargin(55).build();
		mMainLayout.addView(iconAd, p);

		// The list must hold at least 44 entries, since items are read by index from 0 to 43.
		DBManager.DBM dbm = DBManager.begin();
		List<ArmyData> list = DBManager.getArmyDataList(dbm);
		DBManager.finish(dbm);

		// 上のViewのId
		int lastAboveId = shareTextId;
		// 左のViewのId
		int lastLeftId = -1;
		// Lays out the items in rows of four, each placed below lastAboveId and right of
		// lastLeftId. For item 4, id % 4 == 0, so item 5 starts a new row below item 4 with no
		// left neighbour, which gives 11 rows in all.
		for (int i = 0; i < 44; i++) {
			final int id = i + 1;
			ArmyItemView item = new ArmyItemView(getContext(), list.get(i), this);
			item.setId(id);
			p = ParamsBuilder.init(130, 130).below(lastAboveId).rightOf(lastLeftId)
					.leftMargin(24).topMargin(24).build();
			item.setLayoutParams(p);
			mArmyItemViewList.add(item);
			mMainLayout.addView(item);

			// よこに4つずつ並ぶのでLeftは毎回更新
			lastLeftId = id;
			// 4つ並んだら次の行へ
			if (id % 4 == 0) {
				lastLeftId = -1;
				lastAboveId = id;
			}
		}

		// Fills the label now, before the periodic refresh starts on attach.
		updateShareText();
	}

	@Override
	public void update() {
		DBManager.DBM dbm = DBManager.begin();
		List<ArmyData> list = DBManager.getArmyDataList(dbm);
		DBManager.finish(dbm);

		for (int i = 0; i < 44; i++) {
			ArmyItemView item = mArmyItemViewList.get(i);
			// Existing views are reused and only their data is swapped, so the list order must
			// match the grid built in init().
			item.armyData = list.get(i);
			item.update();
		}
		// The done flag is saved before the dialog shows, so this runs at most once even if
		// update() runs again. Dismissing page 6 adds 2000 to the counter and then shows page 7.
		if (!DataManager.isTutorialDone2()) {
			DataManager.setTutorialDone2();
			((MainActivity)getContext()).showTutorialDialog(6, new TutorialDialog.DismissCallback() {
				@Override
				public void onDismiss() {
					CountManager.getInstance().increase(new BigInteger("2000"));
					((MainActivity)getContext()).showTutorialDialog(7, null);
				}
			});
		}

		// A false flag means the user already chose to review, so the button is darkened with a
		// multiply filter and its touch listener is removed.
		if (!PreferenceHelper.getIsAgreeShowDialog(getContext())) {
			mReview.setColorFilter(0xFF404040, PorterDuff.Mode.MULTIPLY);
			mReview.setOnTouchListener(null);
		} else {
			mReview.setTouchEffect();
		}
	}

	@Override
	public void onClick(View v) {
		// The share dialog opens only when no boost is counting down.
		if (CountManager.getInstance().boostCounter <= 0) {
			SoundManager.puyon();
			AnalyticsUtil.sendTapEvent("シェアのアイコン");
			new ShareDialog((Activity)getContext()).show();
		}
	}

	/**
	 * Schedules itself again after each refresh, so the label updates every 500 ms until the
	 * runnable is removed in onDetachedFromWindow().
	 */
	private Runnable mRun = new Runnable() {
		@Override
		public void run() {
			updateShareText();
			post();
		}
	};

	private void updateShareText(){
		try {
			float boostCounter = CountManager.getInstance().boostCounter;
			if (boostCounter > 0) {
				// The cast applies to boostCounter before the division and drops the fraction:
				// 125.7 becomes 125, which gives 2 minutes and 5 seconds.
				int m = (int) boostCounter / 60;
				int s = (int) boostCounter % 60;
				mShareText.setText("パワーアップ！\n" + m + "分" + s + "秒");
				mShareText.setTextColor(0xFFFF9900);
			} else {
				mShareText.setText("シェアで\nパワーアップ！");
				mShareText.setTextColor(0xFFFFFFFF);
			}
		} catch(Exception e){
		}
	}


	private List<ArmyItemView> mArmyItemViewList = new ArrayList<ArmyItemView>();

	private void post() {
		this.getHandler().postDelayed(mRun, 500);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the refresh loop so the runnable does not keep scheduling itself after the view
		// leaves the window.
		this.getHandler().removeCallbacks(mRun);
	}
}
