/*
 * Runs the RailWay MIDlet headless in the test JVM and lets tests act as a player: start launches
 * it once, press and walk feed key codes straight into the game canvas, and save writes the record
 * the game loads on continue. Checks read the game's private fields by reflection, and waitFor
 * polls one until it holds a value. The static game is shared by every test class, so each test
 * begins on the screen the previous one left.
 */
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet RailWay once in this JVM with MicroEmulator's Headless, presses
 * its keys as a player would and reads the game's fields.
 */
class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static RailWayGame game;

    /** Starts the MIDlet and waits for the title screen. */
    static RailWayGame start() throws Exception {
        if (game == null) {
            // With the system class loader RailWay is the same class the tests see, so
            // RailWay.instance is readable; memory RMS keeps saves only for this JVM.
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "RailWay"});
            // Waits at most 100 × 100 ms; if no instance appears, the next line throws
            // NullPointerException.
            for (int i = 0; i < 100 && RailWay.instance == null; i++) {
                Thread.sleep(100);
            }
            game = RailWay.instance.game;
            waitFor("state", 2, 30000);
        }
        return game;
    }

    static void press(int key) throws InterruptedException {
        game.keyPressed(key);
        game.keyReleased(key);
        // The pause gives the game loop time to act before the caller reads a field.
        Thread.sleep(150);
    }

    /** Presses the keys of a path one by one, each after the player stands still. */
    static void walk(int... keys) throws Exception {
        for (int key : keys) {
            waitFor("keyWay", 0, 5000);
            press(key);
        }
        waitFor("keyWay", 0, 5000);
    }

    /** Writes the game's save record, as 保存 does, for 继续 to read. */
    static void save(String record) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("shenfa_railway", true);
        byte[] b = record.getBytes();
        // The first record added gets id 1, so the save always lives in record 1.
        if (rs.getNumRecords() == 0) {
            rs.addRecord(b, 0, b.length);
        } else {
            rs.setRecord(1, b, 0, b.length);
        }
        rs.closeRecordStore();
    }

    /** Picks item i of the menu on screen (main or pause menu). */
    static void pick(int item) throws Exception {
        for (int i = 0; i < 6 && get("menuItem") != item; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** From play, the pause menu's 菜单 back to the main menu, then 继续. */
    static void continueGame() throws Exception {
        // State 10 is play; LEFT_SOFT opens the pause menu, state 60, whose item 4 returns to the
        // main menu, state 4.
        if (get("state") == 10) {
            press(LEFT_SOFT);
        }
        if (get("state") == 60) {
            pick(4);
        }
        waitFor("state", 4, 5000);
        pick(1);
    }

    static boolean firstStage() throws Exception {
        return (Boolean) field("firstStage");
    }

    static Object field(String name) throws Exception {
        Field f = RailWayGame.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(game);
    }

    static int get(String name) throws Exception {
        return ((Number) field(name)).intValue();
    }

    static int get(String name, int... index) throws Exception {
        Object a = field(name);
        for (int i : index) {
            a = Array.get(a, i);
        }
        return ((Number) a).intValue();
    }

    static void waitFor(String name, int value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (get(name) != value) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " is " + get(name) + ", not " + value);
            }
            Thread.sleep(20);
        }
    }
}
