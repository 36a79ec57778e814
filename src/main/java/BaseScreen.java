import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * BaseScreen -- the common base of the menu and game screens: the shared
 * commands, the sound setting and the timing of the main loop.
 */
public abstract class BaseScreen extends Canvas implements CommandListener {
    /** The MIDlet that runs the screens. */
    protected GameMIDlet midlet;

    /** Commands shared by both screens, compared by identity. */
    public static Command newGameCommand, continueCommand, helpCommand, scoresCommand, aboutCommand;
    public static Command soundOnCommand, soundOffCommand, exitCommand, backCommand, submitCommand;

    /** Settings; slot 1 is 1 while sound is on. */
    public static int[] soundSettings = { 0, 1 };

    /** time of the last update, 0 to start the clock again */
    private long lastTime;

    public void setMidlet(GameMIDlet aMidlet) {
        midlet = aMidlet;
    }

    public void initScreens(Object aData) throws Exception {
        // Made here once, so that both screens hold the same objects.
        newGameCommand = new Command(midlet.getString(0), Command.SCREEN, 1);
        continueCommand = new Command(midlet.getString(3), Command.SCREEN, 2);
        helpCommand = new Command(midlet.getString(1), Command.SCREEN, 3);
        scoresCommand = new Command(midlet.getString(2), Command.SCREEN, 4);
        aboutCommand = new Command(midlet.getString(11), Command.SCREEN, 5);
        soundOnCommand = new Command(midlet.getString(4), Command.SCREEN, 6);
        soundOffCommand = new Command(midlet.getString(5), Command.SCREEN, 6);
        exitCommand = new Command(midlet.getString(6), Command.EXIT, 7);
        backCommand = new Command(midlet.getString(9), Command.BACK, 1);
        submitCommand = new Command(midlet.getString(10), Command.OK, 1);
    }

    public void commandAction(Command aCommand, Displayable aDisplayable) {
        // The back command of a screen of our own leaves that screen for the menu.
        if (aCommand == backCommand && aDisplayable instanceof BaseScreen)
            ((BaseScreen) aDisplayable).onBack();
    }

    /** The screen's back command was chosen. */
    protected void onBack() {
    }

    /** Advances the screen by the time since the last call, then repaints it. */
    public void update() {
        long now = System.currentTimeMillis();
        if (lastTime == 0)
            lastTime = now;
        int time = (int) (now - lastTime);
        lastTime = now;

        // aDelta is capped, so that a stalled loop does not make the game jump
        tick(time, Math.min(time, 100));
        // painted before the next pass, so that only one repaint is pending at a time
        repaint();
        serviceRepaints();
    }

    /** aTime is the time since the last call in milliseconds, aDelta the same capped at 100. */
    public abstract void tick(int aTime, int aDelta);

    public abstract void draw(Graphics g);

    protected void paint(Graphics g) {
        draw(g);
    }

    public void onEnter() {
        lastTime = 0;
    }

    public void onResume() {
        lastTime = 0;
    }

    public void onExit() {
    }

    public void onUnload() {
    }

    public void hide() {
    }

    protected void pointerPressed(int x, int y) {
        onPointerPressed(x, y);
    }

    public void onPointerPressed(int x, int y) {
    }

    /** Puts the sound command that offers the choice not in force. */
    public void beginSoundChange() {
        removeCommand(soundOnCommand);
        removeCommand(soundOffCommand);
        addCommand(soundSettings[1] == 1 ? soundOffCommand : soundOnCommand);
    }

    /** The tune starts again if sound was turned on from this screen. */
    public void endSoundChange() {
        if (isShown())
            SoundPlayer.start();
    }

    /** returns the hall of fame name with the given index */
    public String getEntryName(int aIndex) {
        if (midlet.hallOfFame == null)
            return "";
        return midlet.hallOfFame.getName(aIndex);
    }
}
