/*
 * Draws one 640x192 row for a single attendant: an opaque background, a ZSortGroup holding a fixed
 * pool of 100 images, a header with name, count and rate, and a plus button. The plus button opens
 * one of two native dialogs, chosen by whether the attendant is owned; the dialog's update
 * callback lays out or shows the images, refreshes the labels and passes the zero-based index and
 * count to MainGroup. A static observer list lets other code broadcast id, rate and status
 * changes; each row joins it in onResume and leaves in onPause. Row id 1 also carries tutorial
 * steps 1 to 3.
 */
package jp.telnevan.kichimomo.gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.telnevan.kichimomo.android.dialog.NormalDialogInfo;
import jp.telnevan.kichimomo.android.dialog.TutorialDialog;
import jp.telnevan.kichimomo.common.AttendantData;
import jp.telnevan.kichimomo.common.DATA;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.IDialogButtonListener;
import jp.telnevan.kichimomo.common.LogUtil;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.common.TutorialManager;
import jp.telnevan.kichimomo.gdx.actor.Moyamoya;
import jp.telnevan.kichimomo.gdx.actor.PlusButton;
import jp.telnevan.kichimomo.gdx.actor.TutorialArrow;

public class StageGroup extends Group implements LifeListener {

	public static interface Observer {
		public void update(int id,BigDecimal mps,int status);
	}

	/**
	 * Only 100 images are pooled, so at most 100 figures show however large haveCount grows.
	 */
	private static final int MAX_SIZE = 100;
	private List<Actor> mActors;
	private ZSortGroup mZSortGroup;
	private TutorialArrow mArrow;
	private Moyamoya mMoyamoya;

	private MainGroup mMainGroup;
	private Label mLabelLeft,mLabelRight;
	private String mStageIndexId;
	private AttendantData mAttendantData;

	/**
	 * A copy-on-write list lets rows join or leave while a broadcast is iterating, without a
	 * ConcurrentModificationException.
	 */
	public final static List<Observer> sObservers  = new CopyOnWriteArrayList<Observer>();
	/**
	 * Sends to every registered row; each row ignores ids that are not its own.
	 */
	public static void notifyObserver(int id,BigDecimal mps,int status){
		for ( final Observer o : sObservers ){
			o.update(id,mps,status);
		}
	}

	/**
	 * Used when the attendant is already owned: update shows more pooled images without re-laying
	 * them out.
	 */
	private IDialogButtonListener mNormalListener = new IDialogButtonListener() {
		@Override
		public void update() {
			add();
			updateLabel();
			mMainGroup.update(mAttendantData.id-1,mAttendantData.haveCount);
		}
		@Override
		public void fail() {
		}
		@Override
		public void close() {
		}
	};

	/**
	 * Used for the first acquisition: the new image bounces 4 times at 0.3 s each, then fades over
	 * 1 s, while the overlay fades over 5 s and update(true) lays out and sorts the figures.
	 */
	private IDialogButtonListener mHatenaListener = new IDialogButtonListener() {
		@Override
		public void update() {
			final Image gogogo = new Image(AssetLoader.loadTexture("else_imgs/gogogo@2x.png"));
			gogogo.addAction(Actions.sequence((Actions.repeat(4,Actions.sequence(Actions.moveBy(0, 10,0.15f),Actions.moveBy(0, -10,0.15f)))),Actions.fadeOut(1f)));
			// Puts the new image just above the overlay in drawing order.
			addActorAfter(mMoyamoya, gogogo);
			mMoyamoya.addAction(Actions.fadeOut(5f));
			StageGroup.this.update(true);
			updateLabel();
			mMainGroup.update(mAttendantData.id-1,mAttendantData.haveCount);
			// Tutorial step 1 becomes 2; 3.5 s later dialog 2 is shown, and 2 s after it is closed
			// observers get step 2 and dialog 3 is shown.
			if ( TutorialManager.getCounter() == 1 ){
				TutorialManager.setCounter(2);
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						MainStage.getINativeListener(getStage()).showTutorialDialog(2, new TutorialDialog.DismissCallback() {
							@Override
							public void onDismiss() {
								Timer.schedule(new Timer.Task() {
									@Override
									public void run() {
										TutorialManager.notifyObservers(2);
										MainStage.getINativeListener(getStage()).showTutorialDialog(3,null);
									}
								},2f);
							}
						});
					}
				},3.5f);
			}
		}
		@Override
		public void fail() {
		}
		@Override
		public void close() {
		}
	};

	/**
	 * プラスボタンのクリックされた時のリスナー
	 */
	private PlusButton.PlusButtonListener mPlusButtonListener = new PlusButton.PlusButtonListener() {
		@Override
		public void onClick() {

			// 封印
			if ( mAttendantData.id != 1 && !DataManager.isTutorialDone() ){
				return;
			}

			if ( TutorialManager.getCounter() == 1 ){
				if ( mArrow != null && mArrow.isVisible() ){
					mArrow.setVisible(false);
				}
			}
			SoundManager.puyon();
			final NormalDialogInfo info;
			// haveCount decides between the two dialogs and their listeners.
			if ( mAttendantData.haveCount > 0 ){
				info = new NormalDialogInfo(mNormalListener);
				info.setNormal(mAttendantData);
			}else{
				info = new NormalDialogInfo(mHatenaListener);
				info.setHatena(mAttendantData);
			}
			// getStage() must be a MainStage for this static lookup to work.
			MainStage.getINativeListener(getStage()).showNormalDialog(info);
		}
	};

	public StageGroup(final AttendantData attendantData,MainGroup mainGroup){

		setSize(640,192);
		mAttendantData = attendantData;
		mMainGroup = mainGroup;
		mStageIndexId = Integer.toString(mAttendantData.id-1);
		addActor(new Image(AssetLoader.loadTexture("stage/stage?@2x.png".replace("?", mStageIndexId))){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Blending is turned off for the background and restored so later draws still
				// blend.
				batch.disableBlending();
				super.draw(batch, parentAlpha);
				batch.enableBlending();
			}
		});

		// 最初のロードでキャッシュ
		AssetLoader.loadTexture("layer_attendant/omament_?_A@2x.png".replace("?", mStageIndexId));
		AssetLoader.loadTexture("layer_attendant/omament_?_B@2x.png".replace("?", mStageIndexId));
		AssetLoader.loadTexture("layer_attendant/omament_?_C@2x.png".replace("?", mStageIndexId));
		AssetLoader.loadTexture("layer_attendant/omament_?_D@2x.png".replace("?", mStageIndexId));
		AssetLoader.loadTexture("else_imgs/gogogo@2x.png");


		mActors  = new ArrayList<Actor>();
		mZSortGroup = new ZSortGroup();
		addActor(mZSortGroup);
		final Image coverLabel = new Image(AssetLoader.loadTexture("else_imgs/cover_label@2x.png"));
		coverLabel.setPosition(0, 140);
		addActor(coverLabel);
		final Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = AssetLoader.sFont;
		labelStyle.fontColor = Color.WHITE;
		mLabelLeft = new Label("", labelStyle);
		mLabelRight = new Label("", labelStyle);
		mLabelLeft.setPosition(10, 158);
		mLabelRight.setAlignment(Align.right);
		mLabelRight.setWidth(320);
		// A 320-wide, right-aligned label anchored at its bottom-right corner, so the text ends 2
		// units from the row's right edge.
		mLabelRight.setPosition(638, 158,Align.bottomRight);
		addActor(mLabelLeft);
		addActor(mLabelRight);
		updateLabel();
		for ( int i=0;i<MAX_SIZE;i++ ){
			final Image image = new Image();
			image.setVisible(false);
			mActors.add(image);
			mZSortGroup.addActor(image);
		}

		// Owned rows lay out their figures at once; unowned rows get the overlay, which the
		// first-acquisition callback later fades out.
		if ( mAttendantData.haveCount > 0 ){
			update(true);
		}else{
			mMoyamoya = new Moyamoya();
			addActor(mMoyamoya);
		}
		// Added after everything else so it stays on top and receives touches.
		addActor(new PlusButton(mPlusButtonListener));

		// チュートリアル
		if ( attendantData.id == 1 ){
			TutorialManager.addObserver(new TutorialManager.TutorialObserver() {
				@Override
				public void change(int counterIndex) {
					if ( counterIndex == 1 ){
						mArrow = new TutorialArrow(1);
						addActor(mArrow);
						TutorialManager.removeObserver(this);
					}
				}
			});
		}
	}

	public void updateLabel(){
		// DATA.NAME is indexed by the zero-based id and the current status.
		mLabelLeft.setText(DATA.NAME[mAttendantData.id - 1][mAttendantData.status] + " : " + mAttendantData.haveCount);
		final NumberFormat f = NumberFormat.getNumberInstance();
		f.setMaximumFractionDigits(1);
		f.setMinimumFractionDigits(1);
		// Rounds the stored rate up to one decimal and writes it back, e.g. 2.01 becomes 2.1, then
		// formats it with exactly one fraction digit and the default locale's grouping.
		mAttendantData.mps = mAttendantData.mps.setScale(1, BigDecimal.ROUND_UP);
		mLabelRight.setText(f.format(mAttendantData.mps) + "人力/秒");
	}

	/**
	 * Lays the pool out in rows that shrink as they go back: with a 200-wide texture, three images
	 * sit at x 0, 200, 400; the fourth would pass 640, so y becomes 1 (20 units up) and width 160,
	 * giving x 0, 160, 320, 480 before the next wrap to 128.
	 */
	public void update(boolean sort){
		final Texture t = AssetLoader.loadTexture("layer_attendant/omament_?_$@2x.png".replace("?", mStageIndexId).replace("$",mAttendantData.getStatusB()));
		final TextureRegionDrawable dr = new TextureRegionDrawable(new TextureRegion(t));
		int y = 0,i=0;
		float sumWidth = 0,gazouWidth = t.getWidth(),gazouHeight = t.getHeight();
		for ( final Actor a : mActors ){
			sumWidth += gazouWidth;
			if ( sumWidth > 640 ){
				y++;
				i=0;
				gazouWidth = gazouWidth * 0.8f;
				gazouHeight = gazouHeight * 0.8f;
				sumWidth = gazouWidth;
			}
			final Image image = (Image)a;
			image.setDrawable(dr);
			image.setSize(gazouWidth, gazouHeight);
			image.setPosition(i++ * gazouWidth, y * 20);
		}
		// Sorting by Y draws higher, smaller rows first so lower rows appear in front; status
		// changes pass false and keep the current child order.
		if ( sort ){
			mZSortGroup.sort();
		}
		add();
	}

	/**
	 * Shows the first haveCount images, e.g. 3 shows images 0 to 2; the check comes after
	 * setVisible, so at least one image is always shown.
	 */
	public void add(){
		int counter = 0;
		for ( final Actor a : mActors ){
			a.setVisible(true);
			counter++;
			if ( counter >= mAttendantData.haveCount ){
				break;
			}
		}
	}

	// ・・・・・・・・・・・・ override
	@Override
	public void onResume() {
		LogUtil.d("onResume StageGroup");
		// The contains check keeps one registration per row even if onResume runs twice.
		if ( !sObservers.contains(mObserver) ){
			sObservers.add(mObserver);
		}
	}
	@Override
	public void onPause() {
		if ( sObservers.contains(mObserver) ){
			sObservers.remove(mObserver);
		}
	}
	@Override
	public void onDispose() {
	}

	/**
	 * Only owned rows with a matching id react; a status change swaps the texture and re-lays out,
	 * and a rate change refreshes the labels, with compareTo treating 2.0 and 2.00 as equal.
	 */
	private Observer mObserver = new Observer() {
		@Override
		public void update(int id, BigDecimal mps,int status) {
			LogUtil.d(id,mps,status);
			if ( mAttendantData != null && mAttendantData.haveCount > 0 && mAttendantData.id == id ){

				// ステータスの変更を検知
				if ( status != mAttendantData.status ){
					mAttendantData.status = status;
					StageGroup.this.update(false);
				}

				if ( mps.compareTo(mAttendantData.mps) !=  0 ){
					mAttendantData.mps = mps;
					updateLabel();
				}

			}
		}
	};

}
