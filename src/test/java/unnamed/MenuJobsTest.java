/*
 * Walks the main menu jobs by key presses on one launched program. The tests run in name order, so
 * job5's hang-up, which ends the program, must sort last. menuRow mirrors the menu's remembered
 * cursor, so openMenuItem presses down only for the rows still between the cursor and the target.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import FenmeVio.FenmeVio_2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 1 to 5 from the main menu, in one run of the program: Exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    static FenmeVio_2 game;
    // the main menu keeps its selection between visits
    static int menuRow = 0;

    @BeforeClass
    public static void launch() {
        game = Phone.start();
    }

    static void openMenuItem(int row) {
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
        // a first key ends the idle animation, which swallows keys
        Phone.press(Canvas.KEY_NUM1);
        Phone.pause(150);
        // Rows must be opened in rising order: after row 1, row 2 needs a single 8. The wait ends
        // when another screen replaces the menu.
        for (; menuRow < row; menuRow++) {
            Phone.press(Canvas.KEY_NUM8);
        }
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitUntil(() -> !(Phone.current() instanceof FenmeVio_2.MenuCanvas), "the menu to hand on");
    }

    @Test
    public void job1StartShowsTheSplashThenTheMenu() throws Exception {
        // Phone records each screen shown at start, and the loading canvas comes first.
        assertEquals("LoadingCanvas", Phone.startScreens.get(0));
        // Two 3 s images would take 6 s if no key cut them short.
        assertTrue("keys cut the two 3 s splash images short", Phone.startMillis < 6000);
        assertTrue(Phone.current() instanceof FenmeVio_2.MenuCanvas);

        // a pause and a resume, as on a call, once the splash is released keep the menu
        Phone.waitUntil(() -> game.loadingCanvas == null, "the splash to be released");
        // MicroEmulator's bridge drives the program's pause and restart directly.
        MIDletBridge.getMIDletAccess(game).pauseApp();
        MIDletBridge.getMIDletAccess(game).startApp();
        assertTrue(Phone.current() instanceof FenmeVio_2.MenuCanvas);
    }

    @Test
    public void job2OptionsAreToggledSavedAndReadAtTheNextStart() throws Exception {
        boolean[] before = game.options.clone();
        openMenuItem(1);
        Phone.press(Canvas.KEY_NUM8, Canvas.KEY_NUM5, Canvas.KEY_NUM8, Phone.SELECT);
        Phone.press(Phone.BACK);
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
        byte[] saved = RecordStore.openRecordStore("setup", false).getRecord(1);
        // The saved record shows that this key run flips options 1 and 2 and leaves option 0, one
        // byte each, with 1 for on.
        assertArrayEquals(new byte[]{on(before[0]), on(!before[1]), on(!before[2])}, saved);

        // A fresh all-false array, so every true has to come from the record.
        game.options = new boolean[3];
        game.loadOptions();
        assertArrayEquals(new boolean[]{before[0], !before[1], !before[2]}, game.options);
    }

    static byte on(boolean b) {
        return (byte) (b ? 1 : 0);
    }

    @Test
    public void job2OptionsFromAMissingRecordAreAllOn() throws Exception {
        // This test sorts after the toggle test by name, so the store it deletes was just saved
        // there.
        RecordStore.deleteRecordStore("setup");
        game.loadOptions();
        assertArrayEquals(new boolean[]{true, true, true}, game.options);
    }

    @Test
    public void job3HelpShowsATopicAndGoesBack() {
        openMenuItem(2);
        FenmeVio_2.HelpList list = Phone.waitFor(FenmeVio_2.HelpList.class);
        list.setSelectedIndex(1, true);
        // Firing SELECT_COMMAND by hand stands for the select key; the page for topic 1 takes its
        // title and text from index 1 of the two tables.
        list.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
        Form page = Phone.waitFor(Form.class);
        assertEquals(GameStrings.menuLabels[1], page.getTitle());
        assertEquals(GameStrings.helpText[1], ((StringItem) page.get(0)).getText());
        // Two backs: from the form to the list, then from the list to the menu.
        Phone.command(Command.BACK);
        Phone.waitFor(FenmeVio_2.HelpList.class);
        Phone.command(Command.BACK);
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
    }

    @Test
    public void job4AboutShowsTheFormAndGoesBack() {
        openMenuItem(3);
        Form about = Phone.waitFor(Form.class);
        assertEquals("About", about.getTitle());
        Phone.command(Command.BACK);
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
    }

    @Test
    public void job5HangUpOnTheMenuEndsTheProgram() {
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
        // The same first key as openMenuItem, to end the idle animation.
        Phone.press(Canvas.KEY_NUM1);
        Phone.pause(150);
        Phone.press(Phone.HANG_UP);
        Phone.waitUntil(() -> FenmeVio_2.getInstance() == null, "the MIDlet to end");
        // Both the program's own instance and the emulator's context for it are gone.
        assertNull(org.microemu.MIDletBridge.getMIDletContext(game));
    }
}
