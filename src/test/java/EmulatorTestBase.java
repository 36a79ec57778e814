import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Starts GameMIDlet in the headless emulator and drives it as the emulator does. */
public abstract class EmulatorTestBase {
    protected GameMIDlet midlet;
    protected MenuScreen menu;
    protected GameScreen game;
    protected Display display;
    protected MIDletAccess access;

    @Before
    public void startEmulator() throws Exception {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
        attach();
    }

    /** starts the MIDlet again in the same emulator, with the same record stores */
    protected void restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        attach();
    }

    private void attach() throws Exception {
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        menu = (MenuScreen) get(midlet, "menuScreen");
        game = (GameScreen) get(midlet, "gameScreen");
        display = Display.getDisplay(midlet);
        access = MIDletBridge.getMIDletAccess(midlet);
        shows(menu);
    }

    @After
    public void stopEmulator() throws Exception {
        if (MIDletBridge.getMIDletContext(midlet) != null)
            access.destroyApp(true);
    }

    protected static Object get(Object anObject, String aName) throws Exception {
        Class<?> type = anObject.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(aName);
                field.setAccessible(true);
                return field.get(anObject);
            } catch (NoSuchFieldException ex) {
                type = type.getSuperclass();
            }
        }
    }

    protected static int getInt(Object anObject, String aName) throws Exception {
        return ((Integer) get(anObject, aName)).intValue();
    }

    protected static void waitFor(String aWhat, BooleanSupplier aCondition) throws InterruptedException {
        for (int iTry = 0; iTry < 300 && !aCondition.getAsBoolean(); iTry++)
            Thread.sleep(50);
        Assert.assertTrue("timed out: " + aWhat, aCondition.getAsBoolean());
    }

    protected static boolean has(Displayable aScreen, Command aCommand) {
        try {
            Method method = Displayable.class.getDeclaredMethod("getCommands");
            method.setAccessible(true);
            return ((Vector<?>) method.invoke(aScreen)).contains(aCommand);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /** a soft key: the command goes to the listener of the current screen */
    protected void command(Command aCommand) {
        access.getDisplayAccess().commandAction(aCommand, display.getCurrent());
    }

    /** waits until the display shows aScreen */
    protected void shows(Displayable aScreen) throws Exception {
        waitFor("showing " + aScreen, () -> display.getCurrent() == aScreen);
    }

    /** waits for a form and returns it */
    protected Form form() throws Exception {
        waitFor("a form", () -> display.getCurrent() instanceof Form);
        return (Form) display.getCurrent();
    }

    /** taps the title, which ends the intro */
    protected void tap() throws Exception {
        access.getDisplayAccess().pointerPressed(10, 10);
        waitFor("the menu commands", () -> has(menu, BaseScreen.newGameCommand));
    }

    /** New game from the menu; the main loop is then stopped, so that only the test's ticks move the run */
    protected void newGameWithoutLoop() throws Exception {
        tap();
        command(BaseScreen.newGameCommand);
        shows(game);
        pauseLoop();
    }

    protected void pauseLoop() throws Exception {
        Thread loop = (Thread) get(midlet, "gameThread");
        access.pauseApp();
        loop.join(5000);
    }

    protected void press(int anAction) {
        game.keyPressed(game.getKeyCode(anAction));
    }

    protected void release(int anAction) {
        game.keyReleased(game.getKeyCode(anAction));
    }

    protected void ride(int aTime) {
        for (int iTime = 0; iTime < aTime; iTime += 40)
            game.tick(40, 40);
    }

    /** steers to aLane and rides on until a ramp sends the rider up */
    protected void takeOff(int aLane) throws Exception {
        while (getInt(game, "airTime") <= 0) {
            int x = getInt(game, "x") / 1000;
            int steer = x < aLane - 2 ? Canvas.RIGHT : x > aLane + 2 ? Canvas.LEFT : 0;
            if (steer != 0)
                press(steer);
            ride(40);
            if (steer != 0)
                release(steer);
        }
    }

    /** after aWait, the key of anAction */
    protected void trick(int aWait, int anAction) {
        ride(aWait);
        press(anAction);
        release(anAction);
    }

    protected void land() throws Exception {
        while (getInt(game, "airTime") > 0)
            ride(40);
    }

    protected void jump(int aLane, int aWait, int anAction) throws Exception {
        takeOff(aLane);
        trick(aWait, anAction);
        land();
    }

    /** plays the run to its end with three crashes, after a flip that lands if aScore */
    protected void crashOut(boolean aScore) throws Exception {
        jump(64, aScore ? 0 : 900, aScore ? Canvas.RIGHT : Canvas.LEFT);
        jump(96, 900, Canvas.LEFT);
        jump(32, 900, Canvas.LEFT);
        if (aScore)
            jump(96, 900, Canvas.LEFT);
        while (game.isBusy())
            ride(40);
    }
}
