/*
 * Drives a clickable item that floats on screen in timed cycles, either as a normal item tied to a
 * TreasureData record or as an ad item. start picks what to show and a free slot, then schedules a
 * delay, the appearance, ten float loops and a fade-out, and finally calls start again, so the
 * cycle repeats until its actions are cleared. Two instances are linked through setOtherFlowItem
 * and read each other's position so they never share a slot; the link must be set before start
 * runs. A click on a normal item saves its open state, shows a dialog and restarts the cycle when
 * that dialog closes. A click on an ad item restarts at once and asks for an ad.
 */
package jp.telnevan.kichimomo.gdx.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.NormalDialogInfo;
import jp.telnevan.kichimomo.android.dialog.TutorialDialog;
import jp.telnevan.kichimomo.common.AttendantData;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.IDialogButtonListener;
import jp.telnevan.kichimomo.common.KichimomoUtil;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.common.TreasureData;
import jp.telnevan.kichimomo.common.TutorialManager;
import jp.telnevan.kichimomo.gdx.AssetLoader;
import jp.telnevan.kichimomo.gdx.MainGroup;
import jp.telnevan.kichimomo.gdx.MainStage;
import jp.telnevan.kichimomo.gdx.StageGroup;

//宝箱
public class Treasure extends AnimationActor {

	/**
	 * Slot index from 0 to 3 chosen by setPosition; the linked item reads it to pick a different
	 * slot.
	 */
	public int position;
	/**
	 * The record shown by a normal item, picked again on each start. Clicks are handled only while
	 * the item is visible, and the start sequences make it visible only after this field is set.
	 */
	private TreasureData mTreasureData;
	/**
	 * True only during the floating phase of a normal item's cycle; a click or the end of the
	 * float loops clears it.
	 */
	public boolean isShowing = false;

	private Treasure mOtherFlowItem;
	/**
	 * Set by startInTutorial and cleared when the first click's dialog closes, so the tutorial
	 * follow-up runs only once.
	 */
	private boolean mIsTutorialMode = false;
	private final boolean mIsAd;
	//お宝タップしたときどのくらい溢れるか
	private static final int[] OVERLAP = {3,5,10,20,30,40,3,5,10,15,20,25,30,35,40,45,50};
	
	/**
	 * The item starts hidden; nothing appears until start or startInTutorial schedules a visible
	 * action.
	 */
	public Treasure(final boolean isAd) {
		mIsAd = isAd;
		setVisible(false);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Ignores clicks during the delay and after the fade-out, while the actor is
				// invisible.
				if (isVisible()) {
					isShowing = false;
					if (!mIsAd) {
						mTreasureData.isFlowing = true;
						// A first find (isOpen false) turns the badge on, which also makes update
						// grant no bonus on close. An already open record clears the badge, so
						// update does grant the bonus.
						if (!mTreasureData.isOpen) {
							mTreasureData.isNewBadgeOn = true;
							MainActivity.notifyObserver(2, true);
						} else {
							mTreasureData.isNewBadgeOn = false;
						}
						MainActivity.notifyObserver(0, false);
						DataManager.addTotalTreasureGetSize();
						SoundManager.kodou();
						if (mIsTutorialMode) {
							TutorialManager.notifyObservers(3);
						}
						
						// Only close acts. It grants the bonus and restarts this item's cycle. In
						// tutorial mode it also starts the linked item, calls setTutorialDone and
						// chains tutorial dialogs 4 and then 5, adding 1000 to the count when
						// dialog 4 is dismissed.
						NormalDialogInfo normalDialogInfo = new NormalDialogInfo(new IDialogButtonListener() {
							@Override
							public void update() {}
							
							@Override
							public void fail() {
							}
							
							@Override
							public void close() {
								Treasure.this.update();
								start(0);
								if (mIsTutorialMode) {
									mIsTutorialMode = false;
									mOtherFlowItem.start(0);
									DataManager.setTutorialDone();
									MainStage.getINativeListener(getStage()).showTutorialDialog(4, new TutorialDialog.DismissCallback() {
										
										@Override
										public void onDismiss() {
											MainStage.getINativeListener(getStage()).showTutorialDialog(5, null);
											CountManager.getInstance().increase(new BigInteger("1000"));
										}
									});
								}
							}
						});
						normalDialogInfo.setTreasure(mTreasureData);
						MainStage.getINativeListener(getStage()).showNormalDialog(normalDialogInfo);
						
						// Writes the open state and badge, then reads both lists back inside one
						// begin/finish pair, so the tap point and each attendant's observer update
						// see the saved state.
						DBManager.DBM dbm = DBManager.begin();
						DBManager.setTreasureOpen(dbm, mTreasureData.id, mTreasureData.isNewBadgeOn);
						List<AttendantData> list = DBManager.getAttendantDataList(dbm);
						List<TreasureData> treasureDatas = DBManager.getTreasureDataList(dbm);
						DBManager.finish(dbm);
						
						MainStage.updateTapPoint(getStage(), treasureDatas);
						int n = list.size();
						for(int i = 0; i<n ; i++){
							AttendantData attendantData = list.get(i);
							StageGroup.notifyObserver(attendantData.id, attendantData.mps, attendantData.status);
						}
						// clearActions cancels the running float sequence, including its final
						// start call, so the dialog's close is the only thing that restarts this
						// item.
						setVisible(false);
						clearActions();
					} else {
						// The ad variant restarts right away instead of waiting for a dialog.
						setVisible(false);
						clearActions();
						start(0);
						MainStage.getINativeListener(getStage()).showTreasureAd();
					}
				}
			}
		});
	}
	
	/**
	 * Grants the click bonus. The bonus is mps times OVERLAP[id - 1], truncated to a whole number,
	 * raised to at least KichimomoUtil.THREE, added to the count and shown as a label at the
	 * item's position. For example, mps 12.5 and id 3 give 12.5 × 10 = 125. No bonus is given
	 * while the badge is on, that is, on the first find of a record.
	 */
	private void update() {
		if (!mTreasureData.isNewBadgeOn) {
			int index = mTreasureData.id - 1;
			// Ids outside 1 to 17 have no OVERLAP entry and earn nothing.
			if ( index < 0 || index > 16) {
				return;
			}
			BigDecimal add = CountManager.getInstance().mps.multiply(new BigDecimal(Treasure.OVERLAP[index]));
			BigInteger bonus = add.toBigInteger();
			if (bonus.compareTo(KichimomoUtil.THREE) < 0) {
				bonus = KichimomoUtil.THREE;
			}
			// The label call below casts the parent, so the item must sit inside a MainGroup.
			CountManager.getInstance().increase(bonus);
			((MainGroup)getParent()).showBonusLabel(bonus, getX(), getY());
		}
	}	
	
	public void setOtherFlowItem(Treasure flowItem) {mOtherFlowItem = flowItem;}

	/**
	 * Builds one full appearance cycle; index is not read. Each cycle lasts the delay, plus 30 s
	 * of floating (10 loops of two 1.5 s moves), plus a 0.5 s fade, and then calls start again.
	 */
	@Override
	public void start(int index) {
		if (mIsAd) {
			// Ad items show one of sFlowItems 20 to 22, and only when online. Offline, nothing is
			// scheduled, so the item stays hidden until start is called again.
			if (KichimomoUtil.isOnline()) {
				changeAnimation(AssetLoader.sFlowItems.get(RANDOM.nextInt(3) + 20));
			} else {
				return;
			}
		} else {
			// Normal items show the animation at index id minus one.
			mTreasureData = getFlowableItem();
			changeAnimation(AssetLoader.sFlowItems.get(mTreasureData.id - 1));
		}
		
		// Picks a slot different from the linked item's, so setOtherFlowItem must have been
		// called.
		setPosition();
		
		int repeatCount = 10;
		
		RepeatAction repeatAction = Actions.repeat(repeatCount, Actions.sequence(
				Actions.moveBy(30, 30, 1.5f),
				Actions.moveBy(-30, -30, 1.5f)
				));
		
		// A random delay of 60 to 180 seconds inclusive, since nextInt(121) returns 0 to 120.
		int delay = new Random().nextInt(121) + 60;
		// A pending force-show request is used up by the next normal start, which then appears at
		// once.
		if (DataManager.isForceShowTreasure() && !mIsAd) {
			delay = 0;
			DataManager.setForceShowTreasure(false);
		}

		// fadeIn(0) restores full alpha after the previous cycle's fade-out.
		SequenceAction action = Actions.sequence(
				Actions.delay(delay)
				, Actions.visible(true)
				, Actions.fadeIn(0)
				, Actions.run(new Runnable() {

					@Override
					public void run() {
						// Only normal items are counted and reported as showing.
						if (!mIsAd) {
							isShowing = true;
							DataManager.addTotalTreasureSize();
							MainActivity.notifyObserver(0, true);
						}
					}
				})
				, repeatAction
				, Actions.run(new Runnable() {
					@Override
					public void run() {
						if (!mIsAd) {
							isShowing = false;
							MainActivity.notifyObserver(0, false);
						}
					}
				})
				, Actions.fadeOut(0.5f)
				, Actions.visible(false)
				, Actions.run(new Runnable() {
					
					@Override
					public void run() {
						// Restarting picks the record, image and slot again, so the cycle repeats
						// for as long as its actions are not cleared.
						start(0);
					}
				})
				);
		addAction(action);
	}

	/**
	 * Shows a normal item at once in slot 1 and floats it forever with no timeout, so it stays
	 * until clicked. Setting position to 1 keeps the linked item out of that slot when it later
	 * starts.
	 */
	public void startInTutorial() {
		mIsTutorialMode = true;
		mTreasureData = getFlowableItem();
		changeAnimation(AssetLoader.sFlowItems.get(mTreasureData.id - 1));
		position = 1;
		setPosition(200, 20);
		RepeatAction repeatAction = Actions.forever(Actions.sequence(
				Actions.moveBy(30, 30, 1.5f),
				Actions.moveBy(-30, -30, 1.5f)
				));
		

		SequenceAction action = Actions.sequence(
				Actions.visible(true)
				, Actions.run(new Runnable() {
					
					@Override
					public void run() {
						DataManager.addTotalTreasureSize();
						MainActivity.notifyObserver(0, true);
					}
				})
				, repeatAction
				);
		addAction(action);
	}
	
	/**
	 * Picks a record at random by shuffling the unlocked indices and taking the first. Index 0
	 * needs the tutorial done. Indices 1 to 5 form a chain in which each needs a tap count, an mps
	 * threshold and the previous record open, so a failed step blocks all later ones. Indices from
	 * 6 up follow attendants. With no candidates, record 0 is returned.
	 */
	public final static TreasureData getFlowableItem() {
		List<Integer> list = new ArrayList<Integer>();
		DBManager.DBM dbm = DBManager.begin();
		List<TreasureData> treasures = DBManager.getTreasureDataList(dbm);
		List<AttendantData> attendants = DBManager.getRawAttendantDataList(dbm);
		DBManager.finish(dbm);
		long tapCount = DataManager.getTapCount();
		BigDecimal mps = CountManager.getInstance().mps;
		if (DataManager.isTutorialDone()) {
			list.add(0);
		}
		// Example: with the tutorial done, tapCount 600, mps 2500 and records 0 and 1 open, this
		// adds 1 and 2 but not 3, which needs 1000 taps. The list then holds 0, 1 and 2 plus any
		// attendant indices.
		if (tapCount >= 100 && check(mps , 100) && treasures.get(0).isOpen) {
			list.add(1);
			if (tapCount >= 500  && check(mps , 2000) && treasures.get(1).isOpen) {
				list.add(2);
				if (tapCount >= 1000  && check(mps , 30000) && treasures.get(2).isOpen) {
					list.add(3);
					if (tapCount >= 2000 && check(mps , 3000000) && treasures.get(3).isOpen) {
						list.add(4);
						if (tapCount >= 3500 && check(mps , 300000000) && treasures.get(4).isOpen) {
							list.add(5);
						}
					}
				}
			}
		}
		// The attendant at list position i maps to record i + 6 once at least ten are held; count
		// tracks how many of those also have status 3.
		int size = attendants.size();
		int count = 0;
		for (int i = 0; i < size; i++) {
			AttendantData attendant = attendants.get(i);
			if (attendant.haveCount >= 10) {
				list.add(i + 6);
				if (attendant.status == 3) {
					count++;
				}
			}
		}
		
		// Record 17 needs exactly 11 such attendants. Record 18 needs a tensei count above zero.
		// Record 19 also needs exactly 19 records open. Each of these is offered only while still
		// unopened.
		if (count == 11 && !treasures.get(17).isOpen) list.add(17);
		if (DataManager.getTenseiCount() > 0 && !treasures.get(18).isOpen) list.add(18);
		if (DataManager.getTenseiCount() > 0 && !treasures.get(19).isOpen) {
			int i = 0;
			for (TreasureData t : treasures) {
				if (t.isOpen) i++;
			}
			if (i == 19) {
				list.add(19);
			}
		}
		
		TreasureData t = null;
		if (list.size() == 0) {
			t = treasures.get(0);
		} else {
			Collections.shuffle(list);
			t = treasures.get(list.get(0));
		}
		return t;
	}



	private static boolean check(BigDecimal mps, long value) {
		return mps.compareTo(new BigDecimal(value)) >= 0;
	}

	/**
	 * Draws a slot from 0 to 3, drawing again until it differs from the linked item's slot. It
	 * then moves to that slot's fixed coordinates: 0 (40, 80), 1 (200, 20), 2 (380, 20), 3 (500,
	 * 80).
	 */
	private void setPosition() {
		position = new Random().nextInt(4);
		if (mOtherFlowItem.position == position) { setPosition(); }
		switch (position) {
		case 0:
			setPosition(40, 80);
			break;
		case 1:
			setPosition(200, 20);
			break;
		case 2:
			setPosition(380, 20);
			break;
		default:
			setPosition(500, 80);
			break;
		}
	}

}
