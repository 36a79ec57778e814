/**
 * Suspendable -- a screen that shows the menu commands once its intro is over,
 * with Continue while a game is in progress.
 */
public abstract class Suspendable extends BaseScreen {
    /** is a game in progress that can be continued */
    private static boolean busy;

    /** the screen that shows the menu commands */
    private static Suspendable menu;

    /** are the menu commands on the screen */
    private boolean commandsShown;

    public Suspendable() {
        menu = this;
    }

    public static void setBusy(boolean aBusy) {
        busy = aBusy;
        if (menu != null && menu.commandsShown)
            menu.showContinue();
    }

    /** Ends the intro and puts the menu's commands on the screen. */
    public void finishIntro() {
        addCommand(newGameCommand);
        addCommand(helpCommand);
        addCommand(scoresCommand);
        addCommand(aboutCommand);
        beginSoundChange();
        addCommand(exitCommand);
        commandsShown = true;
        showContinue();
    }

    private void showContinue() {
        if (busy)
            addCommand(continueCommand);
        else
            removeCommand(continueCommand);
    }
}
