/*
 * Builds and animates the main field as a libGDX scene2d group: sky, sea and island images, with
 * pools of attendant actors placed on layers between them, a floating bonus label and a pair of
 * treasure items. The constructor stacks the layers in draw order, installs repeating eruption,
 * quake and sound actions through setActionAndSound, then fills one ActorContainer per entry of
 * the shared attendant list and starts as many actors as each entry's saved haveCount. Callers
 * later raise those counts through update, add taro actors with addTaro, and show gains with
 * showBonusLabel. The treasures exist from the start once the tutorial is done; otherwise a
 * tutorial observer creates them when the counter reaches 2, and onResume can restart the non-ad
 * treasure on request.
 */
package jp.telnevan.kichimomo.gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.telnevan.kichimomo.common.AttendantData;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.KichimomoUtil;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.common.TutorialManager;
import jp.telnevan.kichimomo.gdx.actor.DefaultSpriteActor;
import jp.telnevan.kichimomo.gdx.actor.StartableActor;
import jp.telnevan.kichimomo.gdx.actor.Treasure;
import jp.telnevan.kichimomo.gdx.actor.TutorialArrow;

/**
 * Acts as a LifeListener so onResume can restart the treasure; onPause and onDispose do nothing.
 */
public class MainGroup extends Group implements LifeListener {

    /**
     * Each size is the capacity passed to an ActorContainer, which caps how many actors of that
     * kind can run at once.
     */
    private static final int TARO_SIZE = 20;
    private static final int KIJI_SIZE = 30;
    private static final int SARU_SIZE = 30;
    private static final int INU_SIZE = 30;
    private static final int HELI_SIZE = 30;
    private static final int KAIZOKU_SIZE = 30;
    private static final int SAME_SIZE = 30;
    private static final int TITAN_SIZE = 20;
    private static final int BEIHEI_SIZE = 30;
    private static final int ZEUS_SIZE = 12;
    private static final int METEO_SIZE = 12;
    private static final int DRAGON_SIZE = 9;
    /**
     * Indexed by attendant position: 0 inu, 1 saru, 2 kiji, 3 same, 4 beihei, 5 heli, 6 kaizoku, 7
     * titan, 8 dragon, 9 zeus, 10 meteo. Its 11 entries bound the attendant list, because
     * initContainers reads SIZE_LIST[i] for every list index.
     */
    private static final int[] SIZE_LIST = {INU_SIZE, SARU_SIZE, KIJI_SIZE,
            SAME_SIZE, BEIHEI_SIZE, HELI_SIZE, KAIZOKU_SIZE,TITAN_SIZE,DRAGON_SIZE,ZEUS_SIZE,METEO_SIZE};

    private DefaultSpriteActor mSkyImage;
    private DefaultSpriteActor mSeaImage;
    private DefaultSpriteActor mIslandImage;
    private SmokeGroup mSmokeGroup;
    private ActorContainer mTaroContainer;
    private List<ActorContainer> mActorContainers;
    /**
     * Shared with the caller; update writes haveCount into these entries, so the list and the
     * containers stay index-aligned.
     */
    private List<AttendantData> mList;
    private Label mBonusLabelBlack;
    private Label mBonusLabelWhite;

    private Group mBonus;

    /**
     * Stays null until the tutorial path creates it, so onResume must check for null.
     */
    private Treasure mFlowItem;
    private Group mZeusGroup;
    private Group mTitanGroup;
    private Group mMeteoGroup;

    /**
     * Step counter for the current sound pattern; each sound runnable reads it modulo its pattern
     * length and then increments it.
     */
    private int mSoundCount;


    /**
     * Created only on the tutorial path, when the counter reaches 2, which is why the counter-3
     * observer checks it for null.
     */
    private TutorialArrow mArrow;


    /**
     * Holds the kiji and heli containers (indices 2 and 5), so they draw above the smoke but below
     * the island.
     */
    private Group mFlyingGroup;

    public MainGroup(List<AttendantData> list) {
        setSize(640, 548);

        mList = list;


        // Requests every texture the sky, sea and island actors switch between in the eruption and
        // quake actions below.
        AssetLoader.loadTexture("field/skyBurst1@2x.png");
        AssetLoader.loadTexture("field/skyBurst2@2x.png");
        AssetLoader.loadTexture("field/seaVery0@2x.png");
        AssetLoader.loadTexture("field/seaVery1@2x.png");
        AssetLoader.loadTexture("field/seaVery2@2x.png");
        AssetLoader.loadTexture("field/seaVery3@2x.png");
        AssetLoader.loadTexture("field/islandBurst0@2x.png");
        AssetLoader.loadTexture("field/islandBurst1@2x.png");
        AssetLoader.loadTexture("field/islandBurst2@2x.png");
        AssetLoader.loadTexture("field/islandVery1@2x.png");
        AssetLoader.loadTexture("field/islandVery2@2x.png");
        AssetLoader.loadTexture("field/islandVery3@2x.png");

        // The sky is the bottom layer, so it is drawn with blending off. Blending must be turned
        // back on afterwards, or every later actor drawn by the same batch would lose its
        // transparency.
        mSkyImage = new DefaultSpriteActor(AssetLoader.loadTexture("field/skyBurst1@2x.png")){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.disableBlending();
                super.draw(batch, parentAlpha);
                batch.enableBlending();

            }
        };
        mSeaImage = new DefaultSpriteActor(AssetLoader.loadTexture("field/seaVery0@2x.png"));
        mIslandImage = new DefaultSpriteActor(AssetLoader.loadTexture("field/islandBurst0@2x.png"));
        mSmokeGroup = new SmokeGroup();

        // Add order is draw order, later actors on top: sky, zeus, titan, meteo, sea, smoke,
        // mFlyingGroup, island. Containers made in initContainers on this group are added after
        // the island, so they draw above it.
        addActor(mSkyImage);
        mZeusGroup = new Group();
        addActor(mZeusGroup);
        mTitanGroup = new Group();
        addActor(mTitanGroup);
        mMeteoGroup = new Group();
        addActor(mMeteoGroup);
        addActor(mSeaImage);
        addActor(mSmokeGroup);
        mFlyingGroup = new Group();
        addActor(mFlyingGroup);
        addActor(mIslandImage);


        // Runs before the containers exist; its clearActions affects only this group's own
        // actions, not those of child actors.
        setActionAndSound();

        initContainers();

        // Two labels with the same text: the white one is offset by one pixel and added later, so
        // it draws on top and the black one shows as a shadow.
        mBonusLabelBlack = new Label("", new Label.LabelStyle(AssetLoader.sFontBonusLabel, Color.BLACK));
        mBonusLabelWhite = new Label("", new Label.LabelStyle(AssetLoader.sFontBonusLabel, Color.WHITE));
        mBonusLabelBlack.setPosition(0, 0);
        mBonusLabelWhite.setPosition(1, -1);
        mBonus = new Group();
        // Placeholder size; showBonusLabel resizes the group to the label's preferred size each
        // time it is shown.
        mBonus.setSize(1000, 100);
        mBonus.addActor(mBonusLabelBlack);
        mBonus.addActor(mBonusLabelWhite);
        // Added after the containers, so the bonus text draws above every attendant actor.
        addActor(mBonus);

        // Once the tutorial is done, both treasures are created and started at once; during the
        // tutorial they appear only at step 2.
        if(DataManager.isTutorialDone()) {
            mFlowItem = new Treasure(false);
            Treasure treasureAd = new Treasure(true);
            // Each treasure keeps a reference to the other; the ad treasure is marked by the true
            // constructor argument.
            mFlowItem.setOtherFlowItem(treasureAd);
            treasureAd.setOtherFlowItem(mFlowItem);
            mFlowItem.start(0);
            treasureAd.start(0);
            addActor(mFlowItem);
            addActor(treasureAd);
        } else {
            // Runs on every tutorial counter change, but acts only at counter 2. There it creates
            // both treasures, starts only the non-ad one in tutorial mode, and adds the pointing
            // arrow. It then removes itself, so the treasures are built once.
            TutorialManager.addObserver(new TutorialManager.TutorialObserver() {
                @Override
                public void change(int counterIndex) {
                    if(counterIndex == 2) {
                        mFlowItem = new Treasure(false);
                        Treasure treasureAd = new Treasure(true);
                        mFlowItem.setOtherFlowItem(treasureAd);
                        treasureAd.setOtherFlowItem(mFlowItem);
                        addActor(mFlowItem);
                        addActor(treasureAd);
                        mFlowItem.startInTutorial();
                        mArrow = new TutorialArrow(2);
                        addActor(mArrow);
                        TutorialManager.removeObserver(this);
                    }
                }
            });
            // This observer is never removed. It hides the arrow at counter 3, and the null check
            // covers counter 3 arriving before the arrow exists.
            TutorialManager.addObserver(new TutorialManager.TutorialObserver() {
                @Override
                public void change(int counterIndex) {
                    if(counterIndex == 3) {
                        if(mArrow != null && mArrow.isVisible()) {
                            mArrow.setVisible(false);
                        }
                    }
                }
            });

        }

    }

    /**
     * Stores the new count, then starts actors one at a time until the container's activeSize
     * reaches count. It stops early if start returns false, for example when the pool is used up.
     * Counts only grow actors: if count is below activeSize, none are stopped. For example,
     * activeSize 3 and count 5 starts two actors. index must be valid for both mList and
     * mActorContainers.
     */
    public void update(int index, int count) {
        mList.get(index).haveCount = count;

        ActorContainer activeContainer = mActorContainers.get(index);
        while(activeContainer.activeSize < count) {
            if(!activeContainer.start(0)) {
                break;
            }
        }
    }

    /**
     * Creates the taro pool, then one pool per attendant entry, each tagged with its index. Pools
     * for indices 2 and 5 go into the flying layer; 7, 9 and 10 go into layers behind the sea. All
     * others go onto this group above the island. Each pool then starts haveCount actors, passing
     * the loop index to start, whereas update always passes 0.
     */
    private void initContainers() {
        // TARO_ID keeps the taro container apart from the attendant indices 0 to 10.
        mTaroContainer = new ActorContainer(TARO_SIZE, this, ActorContainer.TARO_ID);
        mTaroContainer.addActors();
        mActorContainers = new ArrayList<ActorContainer>();
        int size = mList.size();
        for(int i = 0; i < size; i++) {
            Group group;
            if(i == 2 || i == 5) {
                group = mFlyingGroup;
            } else if(i == 7) {
                group = mTitanGroup;
            } else if(i == 9) {
                group = mZeusGroup;
            } else if(i == 10) {
                group = mMeteoGroup;
            } else {
                group = this;
            }
            ActorContainer container = new ActorContainer(SIZE_LIST[i], group, i);
            container.addActors();
            mActorContainers.add(container);
            int count = mList.get(i).haveCount;
            for(int j = 0; j < count; j++) {
                container.start(j);
            }
        }
    }

    /**
     * Takes one actor from the taro pool and starts it only if it is hidden; if the actor returned
     * is already visible, the call does nothing.
     */
    public void addTaro() {
        StartableActor actor = mTaroContainer.getActor();
        if(!actor.isVisible()) {
            actor.start(0);
        }
    }

    /**
     * Formats the amount with a leading plus and sizes the group to the text before positioning it
     * at (x, y). clearActions cancels any animation still running from an earlier call, so a new
     * bonus restarts at once. The group then fades in over 0.3 s while moving its center to (320,
     * 500) over 2 s, fades out over 0.3 s and hides. One bonus lasts 2.3 s in total.
     */
    public void showBonusLabel(BigInteger amount, float x, float y) {
        String str = "+" + KichimomoUtil.format(amount);
        mBonusLabelBlack.setText(str);
        mBonusLabelWhite.setText(str);
        mBonus.setSize(mBonusLabelBlack.getPrefWidth(), mBonusLabelBlack.getPrefHeight());
        mBonus.setPosition(x, y);
        mBonus.clearActions();
        SequenceAction sequenceAction = Actions.sequence();
        sequenceAction.addAction(Actions.visible(true));
        sequenceAction.addAction(Actions.parallel(Actions.fadeIn(0.3f), Actions.moveToAligned(320, 500, Align.center, 2f)));
        sequenceAction.addAction(Actions.fadeOut(0.3f));
        sequenceAction.addAction(Actions.visible(false));
        mBonus.addAction(sequenceAction);
    }

    /**
     * The first run happens only after the first delay, then repeats every seconds for as long as
     * this group's actions live.
     */
    private void addSound(float seconds, final Runnable run) {
        addAction(Actions.forever(Actions.sequence(Actions.delay(seconds), Actions.run(run))));

    }

    // Animation and sound intensity grow with the player's title (shogo)
    public void setActionAndSound() {

        // Removes every action on this group, including the repeating loops from an earlier call,
        // so calling this again after a title change replaces the old effects rather than stacking
        // them. Resetting mSoundCount makes the new pattern start at its first step.
        clearActions();
        mSoundCount = 0;

        int shogo = DataManager.getShogo();
        // Only titles 0 to 9 have a case; any other value leaves the group with no repeating
        // effects or sounds.
        switch (shogo) {
            case 0:
                addActionExplosion(5.0f);
                addSound(10, new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.panch();
                    }
                });
                break;
            case 1:
                addActionExplosion(3f);
                // Every 5.5 s (5 s wait plus 0.5 s frame), the sea and island show a small
                // eruption.
                addAction(Actions.forever(actionSmallEruption(5f)));
                addSound(6, new Runnable() {
                    @Override
                    public void run() {
                        // Alternates two sounds, one every 6 s: panch, shotgun, panch, and so on.
                        int count = mSoundCount % 2;
                        if(count == 0) {
                            SoundManager.panch();
                        } else if(count == 1){
                            SoundManager.shotgun();
                        }
                        mSoundCount++;
                    }
                });
                break;
            case 2:
                addActionExplosion(3f);
                // One cycle is a small eruption then a small quake, each a 5 s wait plus a 0.5 s
                // frame, so the cycle repeats every 11 s.
                addAction(Actions.forever(Actions.sequence(actionSmallEruption(5f), actionSmallQuake(5f))));
                addSound(5, new Runnable() {
                    @Override
                    public void run() {
                        // Five steps every 5 s: panch, shotgun, panch, bishi, then one silent step
                        // for remainder 4.
                        int count = mSoundCount % 5;
                        if(count == 0) {
                            SoundManager.panch();
                        } else if(count == 1){
                            SoundManager.shotgun();
                        } else if(count == 2){
                            SoundManager.panch();
                        } else if(count == 3){
                            SoundManager.bishi();
                        }
                        mSoundCount++;

                    }
                });
                break;
            case 3:
                addActionExplosion(2f);
                addAction(Actions.forever(Actions.sequence(actionSmallEruption(4f), actionSmallQuake(4f))));
                addSound(4, new Runnable() {
                    @Override
                    public void run() {
                        // Four steps every 4 s; remainder 3 plays nothing.
                        int count = mSoundCount % 4;
                        if(count == 0) {
                            SoundManager.panch();
                        } else if(count == 1){
                            SoundManager.shotgun();
                        } else if(count == 2){
                            SoundManager.panch();
                        }
                        mSoundCount++;

                    }
                });
                break;
            case 4:
                addActionExplosion(1f);
                // Adds the big eruption to the cycle: 4.5 + 4.5 + 5.5 s, so the full sequence
                // repeats every 14.5 s.
                addAction(Actions.forever(Actions.sequence(actionSmallEruption(4f), actionSmallQuake(4f), actionBigEruption(4f))));
                addSound(2, new Runnable() {
                    @Override
                    public void run() {
                        // Remainder 2 is a silent step in this five-step pattern.
                        int count = mSoundCount % 5;
                        if(count == 0) {
                            SoundManager.panch();
                        } else if(count == 1){
                            SoundManager.shotgun();
                        } else if(count == 2){
                        } else if(count == 3){
                            SoundManager.exprode();
                        } else if(count == 4){
                            SoundManager.bishi();
                        }
                        mSoundCount++;

                    }
                });
                break;
            case 5:
                addActionExplosion(1f);
                // Cycle of 3.5 + 3.5 + 4.5 + 4.0 s, so all four effects repeat every 15.5 s.
                addAction(Actions.forever(Actions.sequence(actionSmallEruption(3f), actionSmallQuake(3f), actionBigEruption(3f), actionBigQuake(3f))));
                addSound(2, new Runnable() {
                    @Override
                    public void run() {
                        // Eight steps every 2 s with steps 2 and 6 silent, so one full pattern
                        // takes 16 s.
                        int count = mSoundCount % 8;
                        if(count == 0) {
                            SoundManager.panch();
                        } else if(count == 1){
                            SoundManager.exprode();
                        } else if(count == 2){
                        } else if(count == 3){
                            SoundManager.bishi();
                        } else if(count == 4){
                            SoundManager.panch();
                        } else if(count == 5){
                            SoundManager.shotgun();
                        } else if(count == 6){
                        } else if(count == 7){
                            SoundManager.burn();
                        }
                        mSoundCount++;

                    }
                });
                break;
            case 6:
                // Same effect cycle and sound pattern as title 5, but explosions come every 0.5 s
                // and sounds every 1 s.
                addActionExplosion(0.5f);
                addAction(Actions.forever(Actions.sequence(actionSmallEruption(3f), actionSmallQuake(3f), actionBigEruption(3f), actionBigQuake(3f))));
                addSound(1, new Runnable() {
                    @Override
                    public void run() {
                        int count = mSoundCount % 8;
                        if(count == 0) {
                            SoundManager.panch();
                        } else if(count == 1){
                            SoundManager.exprode();
                        } else if(count == 2){
                        } else if(count == 3){
                            SoundManager.bishi();
                        } else if(count == 4){
                            SoundManager.panch();
                        } else if(count == 5){
                            SoundManager.shotgun();
                        } else if(count == 6){
                        } else if(count == 7){
                            SoundManager.burn();
                        }
                        mSoundCount++;

                    }
                });
                break;
            // Titles 7, 8 and 9 share the strongest setting.
            case 7:
            case 8:
            case 9:
                addActionExplosion(0.3f);
                addAction(Actions.forever(Actions.sequence(actionSmallEruption(3f), actionSmallQuake(3f), actionBigEruption(3f), actionBigQuake(3f))));
                addSound(0.6f, new Runnable() {
                    @Override
                    public void run() {
                        // Eleven steps every 0.6 s, with steps 3, 6 and 7 silent; one full pattern
                        // takes 6.6 s.
                        int count = mSoundCount % 11;
                        if(count == 0) {
                            SoundManager.panch();
                        } else if(count == 1){
                            SoundManager.bishi();
                        } else if(count == 2){
                            SoundManager.exprode();
                        } else if(count == 3){
                        } else if(count == 4){
                            SoundManager.panch();
                        } else if(count == 5){
                            SoundManager.shotgun();
                        } else if(count == 6){
                        } else if(count == 7){
                        } else if(count == 8){
                            SoundManager.panch();
                        } else if(count == 9){
                            SoundManager.shotgun();
                        } else if(count == 10){
                            SoundManager.burn();
                        }
                        mSoundCount++;
                    }
                });

                break;
        }
    }

    /**
     * On each tick, a fresh Random picks 0 to 3. A 0 (one chance in four) shakes the island 5 px
     * right and back twice, taking 0.8 s. Any other value shows a random smoke through the smoke
     * group.
     */
    public void addActionExplosion(float seconds) {
        addAction(Actions.forever(Actions.sequence(Actions.delay(seconds), Actions.run(new Runnable() {
            @Override
            public void run() {
                int i = new Random().nextInt(4);
                if (i == 0) {
                    mIslandImage.addAction(Actions.repeat(2, Actions.sequence(Actions.moveBy(5,0, 0.2f), Actions.moveBy(-5,0, 0.2f))));
                } else {
                    mSmokeGroup.showRandom();
                }
            }
        }))
        ));
    }

    /**
     * Waits seconds, shows the sea and burst island frames for 0.5 s, then calls reset on both
     * actors; the whole sequence takes seconds + 0.5 s.
     */
    public SequenceAction actionSmallEruption(float seconds) {
        return Actions.sequence(Actions.delay(seconds), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSeaImage.changeAnimation(AssetLoader.loadTexture("field/seaVery1@2x.png"));
                mIslandImage.changeAnimation(AssetLoader.loadTexture("field/islandBurst1@2x.png"));
            }
        }), Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSeaImage.reset();
                mIslandImage.reset();
            }
        }));
    }

    /**
     * Same timing as the small eruption, but uses the island quake frame instead of the burst
     * frame.
     */
    public SequenceAction actionSmallQuake(float seconds) {
        return Actions.sequence(Actions.delay(seconds), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSeaImage.changeAnimation(AssetLoader.loadTexture("field/seaVery1@2x.png"));
                mIslandImage.changeAnimation(AssetLoader.loadTexture("field/islandVery1@2x.png"));
            }
        }), Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSeaImage.reset();
                mIslandImage.reset();
            }
        }));
    }


    /**
     * After the wait, steps through three sea and island frames for 0.5 s each, then resets both;
     * the whole sequence takes seconds + 1.5 s.
     */
    public SequenceAction actionBigEruption(float seconds) {
        return Actions.sequence(Actions.delay(seconds), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSeaImage.changeAnimation(AssetLoader.loadTexture("field/seaVery1@2x.png"));
                mIslandImage.changeAnimation(AssetLoader.loadTexture("field/islandVery1@2x.png"));
            }
        }), Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSeaImage.changeAnimation(AssetLoader.loadTexture("field/seaVery2@2x.png"));
                mIslandImage.changeAnimation(AssetLoader.loadTexture("field/islandVery2@2x.png"));
            }
        }),Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSeaImage.changeAnimation(AssetLoader.loadTexture("field/seaVery3@2x.png"));
                mIslandImage.changeAnimation(AssetLoader.loadTexture("field/islandVery3@2x.png"));
            }
        }), Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSeaImage.reset();
                mIslandImage.reset();
            }
        }));
    }

    /**
     * After the wait, shows a first sea and island frame for 0.5 s, then switches the sky as well
     * for another 0.5 s. It resets all three layers at the end, taking seconds + 1.0 s in total.
     */
    public SequenceAction actionBigQuake(float seconds) {
        return Actions.sequence(Actions.delay(seconds), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSeaImage.changeAnimation(AssetLoader.loadTexture("field/seaVery1@2x.png"));
                mIslandImage.changeAnimation(AssetLoader.loadTexture("field/islandBurst1@2x.png"));
            }
        }), Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSkyImage.changeAnimation(AssetLoader.loadTexture("field/skyBurst2@2x.png"));
                mSeaImage.changeAnimation(AssetLoader.loadTexture("field/seaVery2@2x.png"));
                mIslandImage.changeAnimation(AssetLoader.loadTexture("field/islandBurst2@2x.png"));
            }
        }),Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                mSkyImage.reset();
                mSeaImage.reset();
                mIslandImage.reset();
            }
        }));
    }


    @Override
    public void onResume() {
        if(mFlowItem != null) {
            // The treasure restarts only if it is not already showing and a forced show was
            // requested.
            if(!mFlowItem.isShowing && DataManager.isForceShowTreasure()) {
                mFlowItem.start(0);
            }
            // The request flag is cleared whenever the treasure exists, even if it was already
            // showing; while the treasure is still null, the flag stays set.
            DataManager.setForceShowTreasure(false);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDispose() {

    }
}
