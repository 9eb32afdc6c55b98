/*
 * Drives the menus of one running MIDlet in test-name order, so each test starts on the screen and
 * highlight the previous one left. The title check comes first, then the main menu, help and about
 * screens, and last the exit, which ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1, 2, 11, 12 and 13: start, main menu, help, about and exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Phone.start launches the MIDlet only once per JVM, so this class can share it with the other
     * test classes.
     */
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void a_startShowsTitleWithAllImages() throws Exception {
        assertEquals(2, Phone.get("state"));
        Object[] img = (Object[]) Phone.field("img");
        assertEquals(29, img.length);
        // Index 0 is not checked; only entries 1 to 28 must be loaded.
        for (int i = 1; i < img.length; i++) {
            assertNotNull("image " + i, img[i]);
        }
    }

    @Test
    public void b_menuOpensAndHighlightWraps() throws Exception {
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(4, Phone.get("state"));
        Phone.press(Phone.UP);
        assertEquals(5, Phone.get("menuItem"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // UP gave 5 and two DOWNs give 1, so DOWN wraps from 5 to 0 over six items.
        assertEquals(1, Phone.get("menuItem"));
        // Leaves the highlight at 0, so the next test's three DOWNs reach item 3, the help entry.
        Phone.press(Phone.UP);
    }

    @Test
    public void c_helpPagesAndBack() throws Exception {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(22, Phone.get("state"));
        assertTrue(Phone.get("totalHelpPage") > 1);
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get("page"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, Phone.get("state"));
    }

    @Test
    public void d_aboutAndBack() throws Exception {
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(23, Phone.get("state"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, Phone.get("state"));
    }

    @Test
    public void e_exitEndsTheMidlet() throws Exception {
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() != RailWay.instance);
    }
}
