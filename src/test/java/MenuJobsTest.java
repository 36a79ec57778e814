/*
 * Checks the menu's commands against the emulated MIDlet: the splash and title before the commands
 * appear, the help and about forms, the sound toggle, exit, and a pause and resume by the
 * platform. Most tests tap past the title, issue a command, check the screen shown, and return
 * with back. Private state such as the splash image, the game thread and the sprite frames is read
 * by field name through get.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs of the menu: start, help, about, sound, exit, and a pause by the platform. */
public class MenuJobsTest extends EmulatorTestBase {
    @Test
    public void startShowsTheSplashThenTheTitleThenTheMenuCommands() throws Exception {
        assertEquals("Help", midlet.getString(1));
        assertNotNull("the splash", get(menu, "splashImage"));
        assertFalse(has(menu, BaseScreen.newGameCommand));
        waitFor("the title", () -> get0(menu, "splashImage") == null);
        // The commands are added only after the title has shown for about five seconds, so this
        // waits instead of asserting at once.
        waitFor("the commands after the title's 5 s", () -> has(menu, BaseScreen.newGameCommand));
        assertTrue(has(menu, BaseScreen.helpCommand) && has(menu, BaseScreen.scoresCommand) && has(menu, BaseScreen.aboutCommand));
        assertTrue(has(menu, BaseScreen.soundOffCommand) && has(menu, BaseScreen.exitCommand));
        assertFalse("no game to continue", has(menu, BaseScreen.continueCommand));
    }

    @Test
    public void helpShowsTheTextOnceAndBackEmptiesTheForm() throws Exception {
        tap();
        // Two rounds: the second help visit must still hold exactly one item, so back has to empty
        // the form rather than leave the text to be added again.
        for (int iTime = 0; iTime < 2; iTime++) {
            command(BaseScreen.helpCommand);
            Form form = form();
            assertEquals(midlet.getString(1), form.getTitle());
            assertEquals(1, form.size());
            assertTrue(((StringItem) form.get(0)).getText().startsWith("Ride down the run"));
            command(BaseScreen.backCommand);
            shows(menu);
            assertEquals(0, form.size());
        }
    }

    @Test
    public void aboutShowsTheAboutText() throws Exception {
        tap();
        command(BaseScreen.aboutCommand);
        Form form = form();
        assertEquals(midlet.getString(11), form.getTitle());
        // An index above 0 asserts that the word is present but not at the very start.
        assertTrue(((StringItem) form.get(0)).getText().indexOf("Copyright") > 0);
        command(BaseScreen.backCommand);
        shows(menu);
    }

    @Test
    public void soundSwapsTheCommandOnBothScreens() throws Exception {
        tap();
        command(BaseScreen.soundOffCommand);
        // soundSettings[1] holds 0 for off and 1 for on, and one command swaps the command on both
        // the menu and the game screen.
        assertEquals(0, BaseScreen.soundSettings[1]);
        assertTrue(has(menu, BaseScreen.soundOnCommand) && !has(menu, BaseScreen.soundOffCommand));
        assertTrue(has(game, BaseScreen.soundOnCommand) && !has(game, BaseScreen.soundOffCommand));
        command(BaseScreen.soundOnCommand);
        assertEquals(1, BaseScreen.soundSettings[1]);
        assertTrue(has(menu, BaseScreen.soundOffCommand) && !has(menu, BaseScreen.soundOnCommand));
    }

    @Test
    public void exitUnloadsBothScreensAndDestroysTheMidlet() throws Exception {
        tap();
        command(BaseScreen.exitCommand);
        waitFor("the MIDlet is destroyed", () -> MIDletBridge.getMIDletContext(midlet) == null);
        // Exit also unloads the game screen, leaving its sprite sheet without frame rectangles.
        assertNull("the game's frames are released", get(get(game, "spr"), "frameRects"));
    }

    @Test
    public void pauseEndsTheLoopAndResumeStartsANewOne() throws Exception {
        Thread loop = (Thread) get(midlet, "gameThread");
        // startApp straight after pauseApp must end the old loop thread before it returns.
        access.pauseApp();
        access.startApp();
        assertFalse("a resume right after a pause ends the old loop first", loop.isAlive());
        loop = (Thread) get(midlet, "gameThread");
        access.pauseApp();
        // Without a resume, the paused loop ends on its own within five seconds.
        loop.join(5000);
        assertFalse(loop.isAlive());
        access.startApp();
        Thread next = (Thread) get(midlet, "gameThread");
        assertTrue(next != loop && next.isAlive());
        access.destroyApp(true);
        // destroyApp returns only after the loop has ended, and it also releases the frames.
        assertFalse("destroyApp waits for the loop", next.isAlive());
        assertNull(get(get(game, "spr"), "frameRects"));
    }

    /**
     * Rethrows get's checked exception as unchecked so that get can be called inside a waitFor
     * condition.
     */
    private static Object get0(Object anObject, String aName) {
        try {
            return get(anObject, aName);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
