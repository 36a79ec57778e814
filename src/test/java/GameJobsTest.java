/*
 * Drives GameScreen in the headless emulator: each test starts a run from the menu, most with the
 * main loop paused so that only ride's 40 ms ticks move it, and reads private fields by
 * reflection. A jump steers to a ramp's lane, 64 for the first ramp of level 0, and presses a
 * trick key after a wait; a trick scores only when it ends within the 1200 ms in the air.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs of the game screen, and the rules of a run. */
public class GameJobsTest extends EmulatorTestBase {
    @Test
    public void newGamePlaysARunThatEndsInNameEntry() throws Exception {
        newGameWithoutLoop();
        // The flip is pressed at take-off and lasts 7 frames of 80 ms, 560 ms, so it ends in the
        // air and scores 150.
        jump(64, 0, Canvas.RIGHT);
        assertEquals("a landed flip", 150, game.getScore());
        crashOut(false);
        assertTrue(game.isDone() && !game.isBusy());
        // Starting the app again runs the main loop, which finds the run done and is expected to
        // put up a form titled with string 7.
        access.startApp();
        assertEquals(midlet.getString(7), form().getTitle());
    }

    @Test
    public void backKeepsTheRunForContinueAndNewGameStartsAgain() throws Exception {
        newGameWithoutLoop();
        jump(64, 0, Canvas.RIGHT);
        access.startApp();
        command(BaseScreen.backCommand);
        shows(menu);
        // onBack keeps isDone true until the menu takes the display and hideNotify clears leaving,
        // so the wait needs both.
        waitFor("Continue", () -> has(menu, BaseScreen.continueCommand) && !game.isDone());
        command(BaseScreen.continueCommand);
        shows(game);
        assertTrue(game.isBusy());
        assertEquals(150, game.getScore());
        command(BaseScreen.backCommand);
        shows(menu);
        waitFor("the kept run", () -> !game.isDone());
        // New game goes through onEnter, which zeroes the score of the kept run.
        command(BaseScreen.newGameCommand);
        shows(game);
        assertEquals(0, game.getScore());
    }

    @Test
    public void soundAndExitWorkOnTheGameScreen() throws Exception {
        tap();
        command(BaseScreen.newGameCommand);
        shows(game);
        command(BaseScreen.soundOffCommand);
        assertTrue(has(game, BaseScreen.soundOnCommand) && has(menu, BaseScreen.soundOnCommand));
        command(BaseScreen.exitCommand);
        waitFor("the MIDlet is destroyed", () -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    @Test
    public void theFourthLevelDrawsTheSecondBackgrounds() throws Exception {
        newGameWithoutLoop();
        assertEquals(0xFFFFFF, backgroundColour());
        // Level index 3 is the fourth level; the rider stays at x 64 and presses no key, so the
        // ticks only carry him down the course.
        while (getInt(game, "level") < 3)
            ride(40);
        assertEquals(0xD0E0FF, backgroundColour());
    }

    private int backgroundColour() {
        Image image = Image.createImage(game.getWidth(), game.getHeight());
        game.draw(image.getGraphics());
        int[] pixel = new int[1];
        // The sample point is x 120, y 60 of the 128 by 127 game area, right of every ramp column,
        // which reach at most x 102.
        image.getRGB(pixel, 0, 1, (game.getWidth() - 128) / 2 + 120, (game.getHeight() - 127) / 2 + 60, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    @Test
    public void tricksOfAJumpAddUpAndAMissedRampScoresNothing() throws Exception {
        newGameWithoutLoop();
        jump(64, 0, Canvas.UP);
        assertEquals("a grab", 50, game.getScore());
        // the next ramp is in the right lane: passing it in the middle is no jump
        while (getInt(game, "distance") < 520000)
            ride(40);
        assertEquals(0, getInt(game, "airTime"));
        takeOff(32);
        trick(0, Canvas.UP);
        // The grab of 6 frames ends at 480 ms, so the spin starts at 520 ms and ends at 1080 ms,
        // before the landing.
        trick(520, Canvas.LEFT);
        land();
        assertEquals("a grab and a spin", 50 + 50 + 100, game.getScore());
    }

    @Test
    public void aTrickUnderWayAtTheLandingIsACrash() throws Exception {
        newGameWithoutLoop();
        // The flip starts 900 ms into the air and needs 560 ms more, past the 1200 ms landing, so
        // it is a crash.
        jump(64, 900, Canvas.RIGHT);
        assertEquals(0, game.getScore());
        assertEquals(1, getInt(game, "crashes"));
        int distance = getInt(game, "distance");
        // Within the 900 ms crash time the distance stays put.
        ride(400);
        assertEquals("the rider lies in the snow", distance, getInt(game, "distance"));
        assertTrue(game.isBusy());
    }

    @Test
    public void theRunEndsAtTheEndOfTheCourse() throws Exception {
        newGameWithoutLoop();
        while (game.isBusy())
            ride(100);
        // Six levels of 1200 pixels run out with level at 6, and canResume follows busy, now
        // false.
        assertEquals(6, getInt(game, "level"));
        assertTrue(game.isDone());
        assertFalse(game.canResume());
    }
}
