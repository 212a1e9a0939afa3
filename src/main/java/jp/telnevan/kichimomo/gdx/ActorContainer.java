/*
 * Keeps a fixed-size pool of one kind of StartableActor, chosen by the id given at construction.
 * addActors creates maxSize actors, storing each in the list and attaching it to the parent Group.
 * start then hands out pooled actors in round-robin order through getActor. Fill the pool before
 * calling start, because getActor indexes into the list.
 */
package jp.telnevan.kichimomo.gdx;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

import jp.telnevan.kichimomo.gdx.actor.StartableActor;
import jp.telnevan.kichimomo.gdx.actor.attendant.Beihei;
import jp.telnevan.kichimomo.gdx.actor.attendant.Dragon;
import jp.telnevan.kichimomo.gdx.actor.attendant.Heli;
import jp.telnevan.kichimomo.gdx.actor.attendant.Inu;
import jp.telnevan.kichimomo.gdx.actor.attendant.Kaizoku;
import jp.telnevan.kichimomo.gdx.actor.attendant.Kiji;
import jp.telnevan.kichimomo.gdx.actor.attendant.Meteo;
import jp.telnevan.kichimomo.gdx.actor.attendant.Same;
import jp.telnevan.kichimomo.gdx.actor.attendant.Saru;
import jp.telnevan.kichimomo.gdx.actor.attendant.Taro;
import jp.telnevan.kichimomo.gdx.actor.attendant.Titan;
import jp.telnevan.kichimomo.gdx.actor.attendant.Zeus;

public class ActorContainer {

    /**
     * Selects Taro; because the default label shares this branch, any id outside 0–10 also
     * produces Taro.
     */
    public static final int TARO_ID = 100;

    public final int maxSize;
    /**
     * Counts successful start calls; start refuses once it reaches maxSize, and only start
     * increases it.
     */
    public int activeSize;
    /**
     * Running counter that getActor reduces modulo maxSize to pick the next list slot.
     */
    private int mIndex;
    private Group mParentGroup;
    private List<StartableActor> mActorList;
    private final int mId;

    public ActorContainer(int size, Group parent, int id) {
        maxSize = size;
        mActorList = new ArrayList<>(size);
        mParentGroup = parent;
        mId = id;
        activeSize = 0;
    }

    public void addActors() {
        for (int i = 0; i < maxSize; i++) {
            addActor();
        }
    }

    /**
     * Each call appends one actor to both the list and the parent group. Only the first maxSize
     * list entries are ever reached by getActor.
     */
    public void addActor() {
        StartableActor actor = null;
        switch (mId) {
            case 0:
                actor = new Inu();
                break;
            case 1:
                actor = new Saru();
                break;
            case 2:
                actor = new Kiji();
                break;
            case 3:
                actor = new Same();
                break;
            case 4:
                actor = new Beihei();
                break;
            case 5:
                actor = new Heli();
                break;
            case 6:
                actor = new Kaizoku();
                break;
            case 7:
                actor = new Titan();
                break;
            case 8:
                // Dragon receives its own list position, read before the add: 0 for the first one
                // created, then 1, 2 and so on.
                actor = new Dragon(mActorList.size());
                break;
            case 9:
                actor = new Zeus();
                break;
            case 10:
                actor = new Meteo();
                break;
            default:
            case TARO_ID:
                actor = new Taro();
                break;
        }
        mActorList.add(actor);
        mParentGroup.addActor(actor);
    }

    /**
     * With maxSize 3, the first three calls start actors 0, 1 and 2 and return true; the fourth
     * returns false without starting anything.
     */
    public boolean start(int index) {
        if (activeSize >= maxSize) {
            return false;
        }
        activeSize++;
        getActor().start(index);
        return true;
    }

    /**
     * The slot wraps with the pool size: with maxSize 3, calls return list entries 0, 1, 2, 0, 1
     * and so on.
     */
    public synchronized StartableActor getActor() {
        return mActorList.get(mIndex++ % maxSize);
    }

}
