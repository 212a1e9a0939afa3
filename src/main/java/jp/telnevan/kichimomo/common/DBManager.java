/*
 * Keeps game progress in a local SQLite database of three tables of integer rows: attendant
 * (status, have_count), army (new_flag) and treasure (status, new_flag). initialize creates the
 * tables and seeds every row in one transaction, and isInitialized only checks whether the
 * database file exists. Callers wrap reads and writes between begin and finish, which share one
 * DBM holding the helper and an open transaction; every setter and getter needs that DBM.
 * getAttendantDataList joins attendant rows with treasure open flags to compute each attendant's
 * mps and pushes the total to CountManager.
 */
package jp.telnevan.kichimomo.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.telnevan.kichimomo.android.KichimomoApplication;

public class DBManager extends SQLiteOpenHelper {

    /**
     * Pairs the helper with the database that begin opens; finish closes both, so one instance
     * serves exactly one begin/finish span.
     */
    public static class DBM {
        SQLiteDatabase db;
        DBManager dbManager;
    }

    /**
     * Every call needs a matching finish, because the transaction and connection stay open until
     * then; the caller owns the returned handle.
     */
    public static DBM begin() {
        DBM dbm = new DBM();
        dbm.dbManager = new DBManager(KichimomoApplication.sContext);
        dbm.db = dbm.dbManager.getWritableDatabase();
        dbm.db.beginTransaction();
        return dbm;
    }

    /**
     * Marks the transaction successful before ending it, so every statement run since begin is
     * committed together; then closes the database and the helper.
     */
    public static void finish(DBM dbm) {
        dbm.db.setTransactionSuccessful();
        dbm.db.endTransaction();
        dbm.db.close();
        dbm.dbManager.close();
    }

    public DBManager(Context c) {
        // Schema version is 1 and onUpgrade does nothing, so a version change here would run no
        // migration.
        super(c, DB_NAME, null, 1);
    }

    /**
     * Tables are made by initialize, which runs CREATE TABLE IF NOT EXISTS itself.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    private static final String DB_NAME = "kichimomo.db";

    private static final String SQL_CREATE_ATTENDANT_TABLE = "CREATE TABLE IF NOT EXISTS attendant (_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, have_count INTEGER);";
    private static final String SQL_CREATE_ARMY_TABLE = "CREATE TABLE IF NOT EXISTS army (_id INTEGER PRIMARY KEY AUTOINCREMENT, new_flag INTEGER);";
    private static final String SQL_CREATE_TREASURE_TABLE = "CREATE TABLE IF NOT EXISTS treasure (_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, new_flag INTEGER);";

    private static final String SQL_INSERT_ATTENDANT = "INSERT INTO attendant (status, have_count) VALUES (?, ?);";
    private static final String SQL_INSERT_ARMY = "INSERT INTO army (new_flag) VALUES (?);";
    private static final String SQL_INSERT_TREASURE = "INSERT INTO treasure (status, new_flag) VALUES (?, ?);";

    /**
     * Only checks the file, not tables or rows; any getWritableDatabase call, including the one in
     * begin, creates the file.
     */
    public static boolean isInitialized() {
        File dbFile = KichimomoApplication.sContext.getDatabasePath(DB_NAME);
        return dbFile.exists();
    }

    public static void initialize() {
        DBManager dbManager = new DBManager(KichimomoApplication.sContext);
        SQLiteDatabase db = dbManager.getWritableDatabase();
        db.beginTransaction();

        db.execSQL(SQL_CREATE_ATTENDANT_TABLE);
        db.execSQL(SQL_CREATE_ARMY_TABLE);
        db.execSQL(SQL_CREATE_TREASURE_TABLE);

        // On fresh tables autoincrement gives ids 1 to 11, and the getters index lists by id minus
        // 1.
        for (int i = 0; i < 11; i++) {
            db.execSQL(SQL_INSERT_ATTENDANT, new String[]{"0", "0"});
        }

        // 44 rows, four per attendant row: getArmyDataList maps army id to stage (id-1)/4 and slot
        // (id-1)%4.
        for (int i = 0; i < 44; i++) {
            db.execSQL(SQL_INSERT_ARMY, new String[]{"0"});
        }

        // 20 rows, list indexes 0 to 19: getAttendantDataList reads indexes 1 to 5 and 17 to 19 as
        // shared bonuses and id+5 (6 to 16) as each attendant's own bonus.
        for (int i = 0; i < 20; i++) {
            db.execSQL(SQL_INSERT_TREASURE, new String[]{"0", "0"});
        }

        // Running initialize again keeps the tables but appends another 11, 44 and 20 rows,
        // because the inserts have no guard.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbManager.close();
    }

    /**
     * Zeroes every column in one transaction while keeping all rows and their ids.
     */
    public static void reset() {
        DBManager dbManager = new DBManager(KichimomoApplication.sContext);
        SQLiteDatabase db = dbManager.getWritableDatabase();
        db.beginTransaction();

        db.execSQL("UPDATE attendant SET status = 0, have_count = 0;");
        db.execSQL("UPDATE army SET new_flag = 0;");
        db.execSQL("UPDATE treasure SET status = 0, new_flag = 0;");

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbManager.close();
    }

    /**
     * Dumps every row through LogUtil.d; column indexes follow the table definition order, _id
     * first.
     */
    public static void log() {
        DBManager dbManager = new DBManager(KichimomoApplication.sContext);
        SQLiteDatabase db = dbManager.getWritableDatabase();
        db.beginTransaction();

        Cursor cursor = db.rawQuery("SELECT * FROM attendant;", null);
        if(cursor.moveToFirst()){
            do{
                LogUtil.d("attendant", cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
            }while(cursor.moveToNext());
        }
        cursor.close();

        cursor = db.rawQuery("SELECT * FROM army;", null);
        if(cursor.moveToFirst()){
            do{
                LogUtil.d("army", cursor.getInt(0), cursor.getInt(1));
            }while(cursor.moveToNext());
        }
        cursor.close();

        cursor = db.rawQuery("SELECT * FROM treasure;", null);
        if(cursor.moveToFirst()){
            do{
                LogUtil.d("treasure", cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbManager.close();
    }

    /**
     * The id is the 1-based _id; an id with no row updates nothing.
     */
    public final static void setAttendantHaveCount(DBM dbm, int id, int haveCount) {
        dbm.db.execSQL("UPDATE attendant SET have_count = " + haveCount + " WHERE _id = " + id + ";");
    }

    public final static void setAttendantStatus(DBM dbm, int id, int status) {
        dbm.db.execSQL("UPDATE attendant SET status = " + status + " WHERE _id = " + id + ";");
    }

    /**
     * Always sets status to 1; new_flag becomes 1 only when newBadgeOn is true, otherwise it is
     * left unchanged.
     */
    public final static void setTreasureOpen(DBM dbm, int id, boolean newBadgeOn) {
        dbm.db.execSQL("UPDATE treasure SET status = " + 1 + (newBadgeOn ? ", new_flag = 1" : "") + " WHERE _id = " + id + ";");
    }

    public final static void setTreasureOffNewBadge(DBM dbm, int id) {
        dbm.db.execSQL("UPDATE treasure SET new_flag = 0 WHERE _id = " + id + ";");
    }

    public final static void setArmyOnNewBadge(DBM dbm, int id) {
        dbm.db.execSQL("UPDATE army SET new_flag = 1 WHERE _id = " + id + ";");
    }

    public final static void setArmyOffNewBadge(DBM dbm, int id) {
        dbm.db.execSQL("UPDATE army SET new_flag = 0 WHERE _id = " + id + ";");
    }

    /**
     * Needs the attendant rows loaded first, because each army row's open and unlocked state
     * depends on its stage's attendant status and have_count.
     */
    public final static List<ArmyData> getArmyDataList(DBM dbm) {
        List<AttendantData> attendantDataList = getRawAttendantDataList(dbm);
        List<ArmyData> armyDataList = new ArrayList<>(44);
        Cursor cursor = dbm.db.rawQuery("SELECT * FROM army;", null);
        if(cursor.moveToFirst()) {
            do {
                ArmyData armyData = new ArmyData();
                armyData.id = cursor.getInt(0);
                armyData.isNewBadgeOn = (cursor.getInt(1) == 1);
                // Example: id 7 gives index 6, slot 2, stage 1, so it reads attendant list element
                // 1; it is open if status >= 2 and unlocked if have_count >= HAVE_COST[1][2] and
                // status >= 1.
                int index = armyData.id - 1;
                int slot = index % 4; // 0, 1, 2, 3
                int stageIndex = index / 4;
                // Throws IndexOutOfBoundsException if there are fewer than stageIndex+1 attendant
                // rows.
                AttendantData attendantData = attendantDataList.get(stageIndex);
                int haveCount = attendantData.haveCount;

                // 最初のやつは開いているし、アンロックされている.
                if(index % 4 == 0) {
                    armyData.isOpen = true;
                    armyData.isUnLocked = true;
                }else{
                    armyData.isOpen = attendantData.status >= slot; // 買った数以下だけ空いている
                    armyData.isUnLocked = haveCount >= DATA.HAVE_COST[stageIndex][slot]
                            && attendantData.status >= slot -1; // 1個前の財宝が開いた状態
                }

                // Set for every slot, including slot 0, whenever the stage's attendant has a
                // have_count of 0.
                armyData.isHatena = haveCount == 0;
                armyDataList.add(armyData);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return armyDataList;
    }

    public final static List<TreasureData> getTreasureDataList(DBM dbm) {
        List<TreasureData> treasureDataList = new ArrayList<>();
        Cursor cursor = dbm.db.rawQuery("SELECT * FROM treasure;", null);
        if(cursor.moveToFirst()) {
            do {
                TreasureData treasureData = new TreasureData();
                treasureData.id = cursor.getInt(0);
                // Only a status of exactly 1 counts as open.
                treasureData.isOpen = (cursor.getInt(1) == 1);
                treasureData.isNewBadgeOn = (cursor.getInt(2) == 1);
                treasureDataList.add(treasureData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return treasureDataList;
    }

    /**
     * Returns rows as stored, with mps left unset; getAttendantDataList fills it.
     */
    public final static List<AttendantData> getRawAttendantDataList(DBM dbm) {
        List<AttendantData> attendantDataList = new ArrayList<>();
        Cursor cursor = dbm.db.rawQuery("SELECT * FROM attendant;", null);
        if(cursor.moveToFirst()) {
            do {
                AttendantData attendantData = new AttendantData();
                attendantData.id = cursor.getInt(0);
                attendantData.status = cursor.getInt(1);
                attendantData.haveCount = cursor.getInt(2);
                attendantDataList.add(attendantData);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return attendantDataList;
    }

    public final static List<AttendantData> getAttendantDataList(DBM dbm) {
        List<AttendantData> attendantDataList = getRawAttendantDataList(dbm);
        List<TreasureData> treasureDataList = getTreasureDataList(dbm);

        // Shared multiplier: 1 plus the bonuses of open treasures; with indexes 1 and 17 open it
        // is 1 + 0.03 + 0.25 = 1.28. Fewer than 20 treasure rows throws IndexOutOfBoundsException.
        double allBuf = 1;
        allBuf += treasureDataList.get(1).isOpen ? 0.03 : 0;
        allBuf += treasureDataList.get(2).isOpen ? 0.04 : 0;
        allBuf += treasureDataList.get(3).isOpen ? 0.05 : 0;
        allBuf += treasureDataList.get(4).isOpen ? 0.06 : 0;
        allBuf += treasureDataList.get(5).isOpen ? 0.07 : 0;

        allBuf += treasureDataList.get(17).isOpen ? 0.25 : 0;
        allBuf += treasureDataList.get(18).isOpen ? 0.30 : 0;
        allBuf += treasureDataList.get(19).isOpen ? 0.40 : 0;

        BigDecimal mpsSum = new BigDecimal(0);

        for (AttendantData attendantData : attendantDataList) {
            BigDecimal resMps = new BigDecimal(0);
            // An attendant with have_count 0 contributes zero and skips the table lookup.
            if (attendantData.haveCount > 0) {
                // Base rate comes from row id-1 and column status, so status must be a valid
                // column index for that row.
                BigDecimal mps = new BigDecimal(DATA.MPS[attendantData.id - 1][attendantData.status]);
                // 個別バフが有効.
                if (treasureDataList.get(attendantData.id + 5).isOpen) {
                    // Each multiplication is rounded half up to 2 decimals, which also absorbs the
                    // binary error from new BigDecimal(double allBuf). Example: base 10 with own
                    // bonus gives 15.00, times 1.28 gives 19.20, times have_count 3 gives 57.60.
                    mps = mps.multiply(new BigDecimal("1.5")).setScale(2, BigDecimal.ROUND_HALF_UP);
                }
                mps = mps.multiply(new BigDecimal(allBuf)).setScale(2, BigDecimal.ROUND_HALF_UP);
                mps = mps.multiply(new BigDecimal(attendantData.haveCount));
                resMps = resMps.add(mps);
            }
            attendantData.mps = resMps;
            mpsSum = mpsSum.add(resMps);
        }
        // Side effect: CountManager receives the sum over all attendants on every call.
        CountManager.getInstance().updateMps(mpsSum);
        return attendantDataList;
    }

}
