/*
 * Holds what a NormalDialog should display: a type tag, the attendant, army or treasure data given
 * with it, and the listener given at construction. Each setter records its type and only its own
 * data, so data from an earlier setter stays readable; getType tells which getter matches.
 */
package jp.telnevan.kichimomo.android.dialog;

import jp.telnevan.kichimomo.common.ArmyData;
import jp.telnevan.kichimomo.common.AttendantData;
import jp.telnevan.kichimomo.common.IDialogButtonListener;
import jp.telnevan.kichimomo.common.TreasureData;

public class NormalDialogInfo {

    public enum NormalDialogInfoType {
        NORMAL,
        HATENA,
        ARMY,
        TREASURE,
    }

    // display item
    private NormalDialogInfoType mType;
    private AttendantData mAttendantData;
    private ArmyData mArmyData;
    private TreasureData mTreasureData;

    public final IDialogButtonListener listener;

    public NormalDialogInfo(IDialogButtonListener listener) {
        this.listener = listener;
    }

    public void setNormal(AttendantData data) {
        mType = NormalDialogInfoType.NORMAL;
        mAttendantData = data;
    }

    /**
     * HATENA shares the attendant field with NORMAL; only the type tag differs.
     */
    public void setHatena(AttendantData data) {
        mType = NormalDialogInfoType.HATENA;
        mAttendantData = data;
    }

    public void setArmy(ArmyData data) {
        mType = NormalDialogInfoType.ARMY;
        mArmyData = data;
    }

    public void setTreasure(TreasureData data) {
        mType = NormalDialogInfoType.TREASURE;
        mTreasureData = data;
    }

    public AttendantData getAttendantData() {
        return mAttendantData;
    }

    public ArmyData getArmyData() {
        return mArmyData;
    }

    public TreasureData getTreasureData() {
        return mTreasureData;
    }

    /**
     * Returns null until one of the set methods has been called.
     */
    public NormalDialogInfoType getType() {
        return mType;
    }

}
