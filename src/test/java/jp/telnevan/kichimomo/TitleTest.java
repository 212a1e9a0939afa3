/*
 * Seeds the all-time kill total and starts the game. It then lets the clock run until the periodic
 * title check has stored the rank, and checks the dialog that did or did not show and, for rank 2,
 * the island's texture. The 6000 ms waits cover two 3 s checks.
 */
package jp.telnevan.kichimomo;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.ShogoDialog;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.gdx.MainGroup;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 9: titles from the total, checked by the game every 3 s. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() {
        DBManager.initialize();
        DataManager.setTutorialDone();
    }

    @After
    public void tearDown() {
        Host.end(mController);
    }

    /** The file of the texture the island sprite shows now. */
    private static String islandTexture() {
        // Reads private fields by name through reflection, so renaming mIslandImage or mSprite
        // breaks this helper at run time, not at compile time.
        Object island = ReflectionHelpers.getField(Game.actors(MainGroup.class).get(0), "mIslandImage");
        Sprite sprite = ReflectionHelpers.getField(island, "mSprite");
        // The texture's file path tells which island frame is drawn; the cast needs a texture
        // loaded from a file.
        return ((FileTextureData) sprite.getTexture().getTextureData()).getFileHandle().path();
    }

    @Test
    public void aTotalPastABandStoresTheTitleShowsItAndStirsTheIsland() {
        // Bands are half-open: exactly 50000 is rank 2.
        DataManager.setTotalKillSize(BigInteger.valueOf(50000));
        mController = Game.start();

        Host.runUntil(() -> Game.dialog() instanceof ShogoDialog, 6000);
        assertEquals(2, DataManager.getShogo());
        assertEquals("<popup2>[あなたの称号が\n「要注意人物」\nになりました！]<ok_on_selector>",
                Host.texts(Game.dialog().getWindow().getDecorView()));
        // Rank 0 only smokes; rank 2 adds eruptions that show the island's burst frame.
        Host.runUntil(() -> islandTexture().equals("field/islandBurst1@2x.png"), 8000);
    }

    @Test
    public void rankOneIsStoredWithoutADialogBeforeTheFirstRebirth() {
        DataManager.setTotalKillSize(BigInteger.valueOf(1000));
        mController = Game.start();

        // The 200 ms after rank 1 is stored gives a dialog time to come up before the test asserts
        // that none did.
        Host.runUntil(() -> DataManager.getShogo() == 1, 6000);
        Host.run(200);
        assertNull(Game.dialog());
    }
}
