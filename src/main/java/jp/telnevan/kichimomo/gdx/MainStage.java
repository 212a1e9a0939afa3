/*
 * Builds the scrolling main screen from attendant and treasure rows read in one database session:
 * a MainGroup at the top of a tall container, then one StageGroup per attendant stacked below it,
 * all inside a ScrollPane. The main group and every row are kept in mLifeListeners, so onResume,
 * onPause and onDispose reach them in the order they were added. The Momo actor's click adds the
 * current tap point to the counters, plays a reused tap label, and after 15 taps in tutorial step
 * 0 advances the tutorial. tensei clears the stage and repeats load, then onResume.
 */
package jp.telnevan.kichimomo.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import jp.telnevan.kichimomo.common.AttendantData;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.INativeListener;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.common.TreasureData;
import jp.telnevan.kichimomo.common.TutorialManager;
import jp.telnevan.kichimomo.gdx.actor.Momo;
import jp.telnevan.kichimomo.gdx.actor.TapLabel;
import jp.telnevan.kichimomo.gdx.actor.TutorialArrow;

public class MainStage extends Stage implements LifeListener {

	/**
	 * Size of the reusable label ring; each tap shows the next label, so up to ten can be
	 * animating at once.
	 */
	private final static int TAP_LABEL_SIZE = 10;
	private List<TapLabel> mTapLabels;
	private int mTapLabelsIndex;

	private MainGroup mMainGroup;
	private Momo mMomo;
	private List<LifeListener> mLifeListeners;
	private TutorialArrow mArrow;
	private ScrollPane mScrollPane;
	private long mTapPoint;
	/**
	 * Same value as mTapPoint, kept as a BigInteger because that is the form CountManager.increase
	 * takes.
	 */
	private BigInteger mTapPointB;

	public INativeListener nativeListener;

	/**
	 * Index 0 is the base; entry k+1 applies when treasure k is open, and the ascending loop lets
	 * the highest open treasure win, e.g. treasures 0 and 2 open gives 400.
	 */
	private static final long[] TAP_POINT = {
		1, 3, 20, 400, 10000, 1000000, 100000000
	};

	public MainStage(INativeListener i) {
		super(createViewport(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()));
		nativeListener=i;
		load();
	}

	/**
	 * Order matters: the tap point must be set before the Momo click can read mTapPointB, and
	 * mLifeListeners is recreated so a rebuild starts from an empty list.
	 */
	public void load(){

		mLifeListeners = new ArrayList<LifeListener>();

		Group container = new Group();
		// Rows are 192 high: the main group sits at 192*11 = 2112 and row i at 2112 - 192*(i+1),
		// so row 0 is at 1920 and row 10 at 0; the 548 above 2112 is the same 548 that act tests.
		container.setSize(640, 2660);

		final DBManager.DBM dbm = DBManager.begin();
		final List<AttendantData> list  = DBManager.getAttendantDataList(dbm);
		List<TreasureData> treasureDatas = DBManager.getTreasureDataList(dbm);
		DBManager.finish(dbm);

		// Reads treasureDatas entries 0 to 5, one for each TAP_POINT step after the first.
		updateTapPoint(this,treasureDatas);

		mMainGroup = new MainGroup(list);

		mMainGroup.setPosition(0,192*11);
		mLifeListeners.add(mMainGroup);
		container.addActor(mMainGroup);

		for ( int i=0,n=list.size();i<n;i++ ){
			StageGroup stageGroup = new StageGroup(list.get(i),mMainGroup);
			stageGroup.setPosition(0,192*11-192*(i+1));
			mLifeListeners.add(stageGroup);
			container.addActor(stageGroup);
		}

        // スクロールパネルを作成
        mScrollPane = new ScrollPane(container);
        // Without overscroll or fling time, the pane stops at its edges and stops moving as soon
        // as the drag ends.
        mScrollPane.setOverscroll(false, false);
        mScrollPane.setFillParent(true);
        mScrollPane.setFlingTime(0.0f);
        addActor(mScrollPane);

		mTapLabelsIndex = 0;
		mTapLabels = new ArrayList<TapLabel>();
		for ( int i=0;i<TAP_LABEL_SIZE;i++ ){
			final TapLabel l = new TapLabel();
			mTapLabels.add(l);
			addActor(l);
		}
		// The arrow exists only at tutorial step 0; otherwise mArrow stays null, which the click
		// handler checks.
		if ( TutorialManager.getCounter() == 0 ){
			mArrow = new TutorialArrow(0);
			addActor(mArrow);
		}
		mMomo = new Momo(new Momo.MomoClickListener() {
			@Override
			public void onClick() {
				DataManager.addTapCount();
				CountManager.getInstance().increase(mTapPointB);
				mMainGroup.addTaro();
				showTapLabel();
				SoundManager.puyon();
				// Because of the short-circuit, the tutorial tap count only grows while the
				// counter is 0. The 15th tap hides the arrow, moves to step 1 and notifies
				// observers, which makes row id 1 add its own arrow, then asks the native side for
				// dialog 1.
				if (TutorialManager.getCounter() == 0 && (TutorialManager.addTapCount() >= 15) )
				{
					if ( mArrow != null && mArrow.isVisible() ){
						mArrow.setVisible(false);
					}
					TutorialManager.setCounter(1);
					TutorialManager.notifyObservers(1);
					nativeListener.showTutorialDialog(1, null);
				}
			}
		});
		// Added last so it draws above the scroll pane and labels and is hit-tested first.
		addActor(mMomo);
	}

	@Override
	public void act() {
		super.act();
		// Scroll Y is measured from the top, so Momo shows only while less than 548 units have
		// been scrolled, the span above the main group.
		if ( mScrollPane.getVisualScrollY() < 548f ){
			mMomo.show();
		}else{
			mMomo.hide();
		}
	}

	public void tensei(){
		// The old listeners are dropped before clear() removes every actor; load then rebuilds
		// from the database, and onResume registers the new rows as StageGroup observers.
		mLifeListeners.clear();
		clear();
		load();
		onResume();
	}

	public static void updateTapPoint(Stage s,List<TreasureData> treasureDatas){
		// Casting means the stage passed in must be a MainStage, or a ClassCastException is
		// thrown.
		MainStage m = (MainStage)s;
		m.setTapPoint(TAP_POINT[0]);
		for ( int i=0,n=TAP_POINT.length-1;i<n;i++ ){
			if ( treasureDatas.get(i).isOpen ){
				m.setTapPoint(TAP_POINT[i+1]);
			}
		}
	}

	public void updateMainGroup(){
		mMainGroup.setActionAndSound();
	}

	public void setTapPoint(long p){
		mTapPoint = p;
		mTapPointB = new BigInteger(Long.toString(mTapPoint));
	}

	public static INativeListener getINativeListener(Stage s){
		return ((MainStage)s).nativeListener;
	}

	private void showTapLabel(){
		// The index only grows; the modulo picks the slot, so the 11th tap reuses label 0.
		final TapLabel l = mTapLabels.get(mTapLabelsIndex++ % TAP_LABEL_SIZE);
		l.show(mTapPoint);
	}

	private static final FitViewport createViewport(float width,float height) {
		// The world width is fixed at 640 and the height follows the screen's ratio, e.g.
		// 1080x1920 gives 640 by about 1137.8.
		final float aspect = height / width;
		return new FitViewport(640, aspect * 640f);
	}

	public ScrollPane getScrollPane(){
		return mScrollPane;
	}

	// ・・・・・・・ override
	@Override
	public void onResume() {
		for ( final LifeListener l : mLifeListeners ){
			l.onResume();
		}
	}

	@Override
	public void onPause() {
		for ( final LifeListener l : mLifeListeners ){
			l.onPause();
		}
	}

	@Override
	public void onDispose() {
		for ( final LifeListener l : mLifeListeners ){
			l.onDispose();
		}
		// Children are told first, then the stage releases its own resources.
		dispose();
	}

}
