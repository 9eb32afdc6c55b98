/*
 * Plays the game through the shared MIDlet in test-name order. The first tests go on from the main
 * menu that startPhone opens and from each other's play; the rest write a save, load it through
 * continueGame, then move, strike and read fields. Several tests write the game's arrays directly
 * to put a guard into a chosen state before or just after a strike.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 3-9 and 14 through the running MIDlet: cutscene, play, save and continue, death, win. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    /** A save record: stage, offsetX, mapState, health, column, row, then 15 enemy flags and the crate. */
    static String record(int stage, int offsetX, int mapState, int health, int column, int row, String enemies) {
        // Fields are fixed width: record(0, 1, 1, 100, 6, 4, e) gives "000111000640000" + e +
        // "0000"; a row above 9 or a health above 999 would shift every later field.
        return String.format("%02d%02d%d%03d%02d%d0000", stage, offsetX, mapState, health, column, row) + enemies
                + "0000";
    }

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        Phone.press(Phone.LEFT_SOFT);
    }

    @Test(timeout = 90000)
    public void a_continueWithoutSavePlaysCutsceneIntoStage0() throws Exception {
        // Nothing has been saved yet in this JVM's memory store; continue still starts play,
        // through state 3 into state 10.
        Phone.pick(1);
        assertEquals(3, Phone.get("state"));
        Phone.waitFor("state", 10, 30000);
        // The stage's values are read only once firstStage clears.
        while (Phone.firstStage()) {
            Thread.sleep(50);
        }
        assertEquals(0, Phone.get("stage"));
        assertEquals(2, Phone.get("enemyCount"));
        assertEquals(3, Phone.get("me", 1));
    }

    @Test(timeout = 90000)
    public void b_saveThenContinueRestoresPlay() throws Exception {
        // From column 3, three steps right reach column 6; DOWN then sets mapState 1 and row 4,
        // which the load must restore.
        Phone.walk(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.DOWN);
        assertEquals(1, Phone.get("mapState"));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(60, Phone.get("state"));
        // Pause item 1 saves; continueGame then loads that save from the main menu.
        Phone.pick(1);
        Phone.continueGame();
        assertEquals(0, Phone.get("stage"));
        assertEquals(1, Phone.get("mapState"));
        assertEquals(6, Phone.get("me", 1));
        assertEquals(4, Phone.get("me", 2));
        assertEquals(2, Phone.get("enemyCount"));
    }

    @Test(timeout = 90000)
    public void c_interruptionStopsPlayUntilRightSoft() throws Exception {
        Display display = Display.getDisplay(RailWay.instance);
        // Showing another screen and coming back mimics an interruption such as a call; the sleeps
        // give the display time to swap.
        display.setCurrent(new Form("call"));
        Thread.sleep(300);
        display.setCurrent(Phone.game);
        Thread.sleep(300);
        assertTrue((Boolean) Phone.field("outsideNotify"));
        Phone.press(Phone.LEFT);
        assertEquals(6, Phone.get("me", 1));
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse((Boolean) Phone.field("outsideNotify"));
        // RIGHT_SOFT toggles the flag, so the third press leaves play running for the next test.
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue((Boolean) Phone.field("outsideNotify"));
        Phone.press(Phone.RIGHT_SOFT);
    }

    @Test(timeout = 90000)
    public void d_clearStage0ThenNextStageLoads() throws Exception {
        // Guard 1 patrols row 3 from column 15; hostage 0 stands at (12,4); slots 10 and 12 are gone.
        Phone.save(record(0, 1, 1, 100, 6, 4, "151505050505050505050505050505"));
        Phone.continueGame();
        assertEquals(1, Phone.get("enemyCount"));
        // Two steps right, one up and one right leave the player at column 9; two more steps right
        // later give the asserted 11.
        Phone.walk(Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.RIGHT);
        long end = System.currentTimeMillis() + 40000;
        while (Phone.get("enemy", 0, 1) != 0 && System.currentTimeMillis() < end) {
            // enemy[8] is a guard's x at 16 per column, so FIRE goes when guard 1 stands one
            // column right of the player: 16 × (9 + 1) = 160, unless its enemy[4] is 8.
            if (Phone.get("enemy", 8, 1) == 16 * (Phone.get("me", 1) + 1) && Phone.get("enemy", 4, 1) != 8) {
                Phone.press(Phone.FIRE);
            }
            Thread.sleep(30);
        }
        assertEquals(0, Phone.get("enemyCount"));
        Phone.walk(Phone.DOWN, Phone.RIGHT, Phone.RIGHT);
        assertEquals(11, Phone.get("me", 1));
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.get("hostage"));
        Phone.walk(Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT,
                Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        Phone.waitFor("state", 52, 2000);
        Phone.waitFor("blackScene", 33, 5000);
        Phone.press(Phone.FIRE);
        while (Phone.get("state") != 10 || Phone.firstStage()) {
            Thread.sleep(50);
        }
        assertEquals(1, Phone.get("stage"));
        assertEquals(4, Phone.get("enemyCount"));
    }

    @Test(timeout = 90000)
    public void e_healthAtZeroEndsInGameOverThenMenu() throws Exception {
        // Health 10 just left of guard 1's patrol on row 3: one step left and health runs out,
        // giving game over, state 55.
        Phone.save(record(0, 5, 1, 10, 11, 3, "151505050505050505050505050505"));
        Phone.continueGame();
        Phone.walk(Phone.LEFT);
        Phone.waitFor("state", 55, 60000);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(4, Phone.get("state"));
    }

    @Test(timeout = 90000)
    public void f_clearingStage10ShowsRescueThenMenu() throws Exception {
        Phone.save(record(10, 0, 1, 100, 2, 5, "050505050505050505050505050505"));
        Phone.continueGame();
        // A stage-10 save goes straight to state 52, the state that also follows leaving stage 0.
        assertEquals(52, Phone.get("state"));
        Phone.waitFor("blackScene", 33, 5000);
        Phone.press(Phone.FIRE);
        // The three hostages of the scene walk by their script while it runs.
        while (Phone.get("enemy", 8, 0) == 32) {
            assertEquals(50, Phone.get("state"));
            Thread.sleep(20);
        }
        Phone.waitFor("state", 4, 10000);
    }

    @Test(timeout = 90000)
    public void g_stage7ClimbToLayer1AndStrikeGuard() throws Exception {
        // Guards 5 and 6 stand on layer 1 at (11,3) and (12,3), both facing left.
        Phone.save(record(7, 7, 0, 100, 12, 5, "050505050505151505050505050505"));
        Phone.continueGame();
        Phone.walk(Phone.RIGHT);
        // The step from column 12 to 13 raises the layer in me[6] from 0 to 1, where guards 5 and
        // 6 stand.
        assertEquals(13, Phone.get("me", 1));
        assertEquals(1, Phone.get("me", 6));
        Phone.walk(Phone.UP, Phone.LEFT);
        // Up and left face guard 6 at (12,3); the strike must drop enemyCount from 2 to 1.
        Phone.press(Phone.FIRE);
        Phone.waitFor("enemyCount", 1, 5000);
        assertEquals(0, Phone.get("enemy", 0, 6));
    }

    @Test(timeout = 90000)
    public void h_stage7CratePushedIsSavedWhereItStands() throws Exception {
        Phone.save(record(7, 0, 0, 100, 1, 6, "050505050505050505050505050505"));
        Phone.continueGame();
        Phone.walk(Phone.RIGHT);
        // map1_2 is indexed [row][column]: after the step right from (1,6) tile 108 stands at row
        // 6, column 3.
        assertEquals(108, ((byte[][]) Phone.field("map1_2"))[6][3]);
        Phone.press(Phone.LEFT_SOFT);
        Phone.pick(1);
        Phone.continueGame();
        byte[][] map = (byte[][]) Phone.field("map1_2");
        assertEquals(108, map[6][3]);
        assertEquals(-1, map[6][2]);
    }

    @Test(timeout = 90000)
    public void i_guardFallenBelowZeroHealthKeepsTheSaveAligned() throws Exception {
        // Stage 1: guard 1 has fallen, struck face to face past 0; guard 2 stands, guard 3 has fallen.
        Phone.save(record(1, 0, 1, 100, 2, 5, "050515050505050505050505050505"));
        Phone.continueGame();
        ((short[][]) Phone.field("enemy"))[7][1] = -3;
        // Guard 1's enemy[7] is now -3; the record written from it must load back in step, leaving
        // guard 2's enemy[7] at 5.
        Phone.press(Phone.LEFT_SOFT);
        Phone.pick(1);
        Phone.continueGame();
        assertEquals(1, Phone.get("enemyCount"));
        assertEquals(5, Phone.get("enemy", 7, 2));
    }

    @Test(timeout = 90000)
    public void j_stage8TopFloorLeadsBackToTheGroundPastGuard7() throws Exception {
        // On the top floor at (16,2), layer 2, facing right; guards 0, 2 and 3 have fallen.
        Phone.save("081001001620002" + "051505051515151505050505050505" + "0000");
        // Written by hand because the four digits after the row are 0002 here, not record's fixed
        // 0000.
        Phone.continueGame();
        Phone.walk(Phone.RIGHT);
        assertEquals(17, Phone.get("me", 1));
        assertEquals(3, Phone.get("me", 2));
        Phone.press(Phone.LEFT);
        // The loop has no limit of its own, only the 90 s test timeout.
        while (Phone.get("enemy", 0, 7) != 0) {
            Phone.press(Phone.FIRE);
        }
        Phone.walk(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.DOWN, Phone.RIGHT);
        assertEquals(15, Phone.get("me", 1));
        assertEquals(5, Phone.get("me", 2));
        assertEquals(0, Phone.get("me", 6));
    }

    @Test(timeout = 90000)
    public void k_guardStruckFromBehindFallsThoughWalkingBack() throws Exception {
        // Stage 3: guard 8 stands at (19,2) facing left, the player behind it at (20,2).
        Phone.save(record(3, 0, 1, 100, 20, 2, "050505050505050515050505050505"));
        Phone.continueGame();
        Phone.walk(Phone.LEFT);
        // Pressed without press's 150 ms pause, so the writes below follow the strike with no
        // wait.
        Phone.game.keyPressed(Phone.FIRE);
        Phone.game.keyReleased(Phone.FIRE);
        // It had lost sight of the player after chasing one column left: it would walk back.
        ((byte[]) Phone.field("attack"))[8] = 11;
        ((short[][]) Phone.field("enemy"))[11][8] = -1;
        Phone.waitFor("enemyCount", 0, 5000);
    }

    @Test(timeout = 90000)
    public void l_guardStruckFromBehindFallsThoughAnotherGuardSeesThePlayer() throws Exception {
        // Stage 3 at (20,2) facing left, behind guard 8; guard 5 at (16,4) turns right on its patrol
        // three ticks after the strike. A load keeps the facing, so guard 5 faces left as at first.
        Phone.save("031011002021000" + "050505050515050515050505050505" + "0000");
        ((short[][]) Phone.field("enemy"))[3][5] = 0;
        Phone.continueGame();
        Phone.press(Phone.FIRE);
        Phone.waitFor("enemyCount", 1, 5000);
        // Guard 8 has fallen while guard 5 is chasing: a guard that sees the player must not save
        // the one struck from behind.
        assertTrue(Phone.get("attack", 5) > 0);
    }

    @Test(timeout = 90000)
    public void m_guardWalkingBackFromItsFirstIdleTickStepsAWholeTile() throws Exception {
        Phone.save(record(3, 0, 0, 100, 2, 3, "050505050515050505050505050505"));
        Phone.continueGame();
        while (Phone.firstStage()) {
            Thread.sleep(20);
        }
        // Guard 5 lost sight of the player after chasing it three columns right; first tick of state 6.
        short[][] enemy = (short[][]) Phone.field("enemy");
        ((byte[]) Phone.field("attack"))[5] = 10;
        // Reflection returns the game's own array, not a copy, so these writes take effect and the
        // loop below reads it live.
        enemy[11][5] = 3;
        enemy[4][5] = 6;
        enemy[5][5] = 1;
        do {
            Thread.sleep(20);
        } while (Phone.get("attack", 5) > 0 || enemy[4][5] == 1);
        assertEquals(0, enemy[8][5] % 16);
    }

    @Test(timeout = 90000)
    public void n_strikeFacingTheMapsLeftEdgeSwingsAtNothing() throws Exception {
        Phone.save(record(7, 0, 0, 100, 1, 6, "050505050505050505050505050505"));
        Phone.continueGame();
        Phone.walk(Phone.LEFT);
        assertEquals(0, Phone.get("me", 1));
        // No assertion follows: the test fails only if handling FIRE throws on this thread or the
        // timeout passes.
        Phone.press(Phone.FIRE);
    }
}
