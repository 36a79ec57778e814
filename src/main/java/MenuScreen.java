/*
 * Runs the menu screen. tick advances a millisecond timer that shows a splash image, then the
 * title, and calls finishIntro after a delay, while draw repaints only when needsRedraw is set.
 * commandAction answers menu commands: a new-game or continue choice goes to the midlet through
 * setNewGame and raises actionDone, which isActionDone reports. One message form is reused for the
 * help, about and hall-of-fame texts, and returnScreen records where Back goes. The name form
 * records a qualifying score and then shows the list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * MenuScreen shows the splash and title images and handles the menu
 * commands, the help and about texts and the hall of fame.
 */
public class MenuScreen extends Suspendable {
    /** We should only draw once */
    private boolean needsRedraw = true;

    /**
     * hide drops both images. onEnter reloads the title, but the splash is set only in
     * initScreens.
     */
    private Image titleImage, splashImage;

    public HallOfFame hallOfFame;

    /**
     * Score and hall-of-fame table index held by showNameEntry until the submit command records
     * them.
     */
    private int score;

    private int entryIndex = 0;


    private Form messageForm, nameForm;

    private TextField nameField;


    /** If we display a message, save the current screen to return to */
    private Displayable returnScreen;

    /** current user's choice */
    private int pendingChoice;


    /** has the user made a selection already? */
    private boolean actionDone;

    /** timer used to fade in and fade out the levels */
    private int timer = 0;

    /** animation counters advanced in tick() */
    private int tickCounter;
    private int frameCounter;

    private boolean nameShown = false;


    private String messageText;

    /**
     * Cleared on the first tick, which is the tick that starts SoundPlayer.
     */
    private boolean firstDraw = true;

    private BaseScreen scoreTable;

    public void setMessage(String aMessage) {
        messageText = aMessage;
    }

    public void setScoreTable(BaseScreen aScreen) {
        scoreTable = aScreen;
    }

    /**
     * Choice 1 maps to true (new game), and 2 or any other value to false. pendingChoice is
     * cleared after the call.
     */
    private void applyChoice() {
        // request a new game, or the one in progress
        midlet.setNewGame((pendingChoice == 1));
        actionDone = true;
        pendingChoice = 0;
    }

    public void resetTimerFlag(){
        timer = 0;
    }

    public synchronized void commandAction(Command aCommand, Displayable aDisplayable) {
        super.commandAction(aCommand, aDisplayable);

        if (aCommand == exitCommand) {
            // request to quit the MIDlet
            midlet.requestExit();
            return;
        }

        // Back from the message form restores the saved screen. It then empties the form so the
        // next help, about or score text is not appended to old content.
        if (aDisplayable == messageForm && aCommand == backCommand) {
            // show the last screen
            Display display = Display.getDisplay(midlet);

            // Going back to the menu itself restarts the timer, so the 5000 ms check in tick can
            // fire again.
            if (returnScreen == this)
                timer = 0;

            display.setCurrent(returnScreen);
            returnScreen = null;

            // clear the form
            while (messageForm.size() > 0)
                messageForm.delete(0);

            System.gc();
            return;
        }

        if (aCommand == newGameCommand) {
            pendingChoice = 1;

            applyChoice();
        } else if (aCommand == continueCommand) {
            pendingChoice = 2;

            applyChoice();
        } else if (aCommand == helpCommand) {
            // setup the message that we'll eventually display
            messageForm.setTitle(midlet.getString(1));
            messageForm.append(messageText);

            Display display = Display.getDisplay(midlet);
            returnScreen = display.getCurrent();
            display.setCurrent(messageForm);
        } else if (aCommand == scoresCommand) {
            showHallOfFame( Display.getDisplay(midlet).getCurrent());
        } else if (aCommand == aboutCommand) {
            messageForm.setTitle(midlet.getString(11));
            messageForm.append("Extreme Air Snowboarding v1.0.1\nCopyright 2003 Northpeak Games\nwww.northpeak.example");

            Display display = Display.getDisplay(midlet);
            returnScreen = display.getCurrent();
            display.setCurrent(messageForm);
        } else if (aCommand == soundOnCommand || aCommand == soundOffCommand) {
            // Flips between 0 and 1: a 1 becomes 2 and then 0, and a 0 becomes 1.
            soundSettings[1]++;
            soundSettings[1] %= 2;

            beginSoundChange();
            scoreTable.beginSoundChange();

            SoundPlayer.setSoundOn(soundSettings[1] == 1);

            endSoundChange();
        } else if( aCommand == submitCommand ) {
            // save the hall of fame and show it
            if( hallOfFame != null ) {
                // A save failure is ignored and the list is still shown. Passing this makes Back
                // return to the menu.
                hallOfFame.record(entryIndex, nameField.getString(), score);
                try {
                    hallOfFame.save();
                } catch( Exception ex ) {
                    ;
                }
            }

            showHallOfFame(this);
        }
    }//commandAction

    /**
     * Each line reads as rank, score and name, for example "1. 420 - name". The name is looked up
     * through scoreTable by its stored name index. With no hall of fame the form gets an empty
     * string.
     */
    private void showHallOfFame(Displayable aReturn) {
        messageForm.setTitle(midlet.getString(2));

        String message = "";
        if (hallOfFame != null) {
            for (int iIndex=0;iIndex < hallOfFame.getEntryCount(); iIndex++) {
                message += (iIndex+1);
                message += ". ";
                message += hallOfFame.getScore(0, iIndex);
                message += " - " + scoreTable.getEntryName(hallOfFame.getNameIndex(0, iIndex));
                message += "\n";
            }
        }

        messageForm.append(message);

        returnScreen = aReturn;
        Display.getDisplay(midlet).setCurrent(messageForm);
    }

    public void initScreens(Object aData) throws Exception {
        super.initScreens(aData);
        try{
            splashImage = Image.createImage("/splash.png");
        }catch(Exception e){
            splashImage = null;
        }

        messageForm = new Form("");
        messageForm.addCommand(backCommand);
        messageForm.setCommandListener(this);

        // Names are limited to 8 characters.
        nameField = new TextField(midlet.getString(8), "", 8, TextField.ANY);
        nameField.setMaxSize(8);

        nameForm = new Form(midlet.getString(7));

        nameForm.addCommand(submitCommand);
        nameForm.setCommandListener(this);
        nameForm.append(nameField);
    }

    public void setHallOfFame(HallOfFame aFame) {
        hallOfFame = aFame;
    }

    public void onEnter() {
        // The title is reloaded on each entry because hide drops it. If loading fails the old
        // reference stays, possibly null, and paintTitle then draws nothing.
        try {
            titleImage = Image.createImage("/title.png");
        } catch (Exception ex) {
        }
        pendingChoice = 0;
        actionDone = false;
        needsRedraw = true;

        super.onEnter();
    }

    public void resetDelay(){
        timer = 0;
    }

    public void onPointerPressed(int x,int y) {
        finishIntro();
    }

    public void tick(int aTime, int aDelta) {
        try {
            // Once more than 20 ms build up, frameCounter advances by one and the remainder is
            // dropped: with aTime 15 the counter goes 15, then 30, then resets to 0.
            tickCounter += aTime;
            if (tickCounter > 20) {
                tickCounter = 0;
                frameCounter++;
            }

            timer += aTime;

            if (splashImage != null){
                // keep redrawing while the splash is shown
                needsRedraw = true;
                // Until the timer reaches 4000 nothing below runs. At that tick the splash is
                // dropped and the timer restarts at 0, so the 5000 ms check is timed from there.
                if (timer < 4000) return;
                splashImage = null;
                timer = 0;
            }
            // Fires on the tick where timer reaches 5000, the one that was below 5000 before
            // aTime was added. Setting timer to 100000 stops it from firing.
            if (timer >= 5000 && timer-aTime < 5000) {
                if (!nameShown)
                    finishIntro();
            }

            if( firstDraw ) {
                firstDraw = false;
                SoundPlayer.start();
            }

            // With no choice pending, each tick sleeps 10 ms. Choices 1 and 2 skip the sleep.
            switch( pendingChoice ) {
                case 1: // play game
                case 2: // continue
                    break;
                default:
                    Thread.sleep(10);
                    break;
            }
        } catch (Exception ex) {
        }//catch
    }//tick

    public void draw(Graphics g) {
        // Both blocks test needsRedraw, so the background is wiped and the title painted once per
        // request. The background is black on colour displays and white otherwise.
        if ( needsRedraw) {
            // wipe the background
            if (Display.getDisplay(midlet).isColor())
                g.setColor(0x000000);
            else
                g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        if( needsRedraw ) {
            needsRedraw = false;

            paintTitle(g);
        }
    }

    private void paintTitle(Graphics g) {
        if (titleImage == null) {
            return;
        }
        // The art is laid out for a 128x127 area centred on the screen: on a 176x208 screen, baseX
        // is 24 and baseY is 40.
        int baseX = (getWidth()-128)/2;
        int baseY = (getHeight()-127)/2;
        // The splash follows the timer. Below 1000 ms only the wiped background shows, from 1000
        // to 2999 the splash is drawn centred, and from 3000 the screen is cleared until tick
        // drops the splash at 4000.
        if (splashImage != null){
            if (timer >= 3000) {
                if (Display.getDisplay(midlet).isColor())
                    g.setColor(0x000000);
                else
                    g.setColor(0xFFFFFF);
                g.fillRect(0, 0, getWidth(), getHeight());
            } else if (timer >= 1000){
                // A 100x50 splash gets x 14 and y 38, so with the base above it lands at (38, 78).
                int x = (128-splashImage.getWidth())/2;
                int y = (127-splashImage.getHeight())/2;
                g.drawImage(splashImage,baseX+x,baseY+y,Graphics.TOP|Graphics.LEFT);
            }
            return;
        }

        int x = baseX+(128-titleImage.getWidth())/2;
        int y = baseY+(127-titleImage.getHeight())/2;

        g.drawImage(titleImage, x, y, Graphics.LEFT|Graphics.TOP);
    }

    /** show the notify */
    public void showNotify() {
        super.showNotify();
        needsRedraw = true;
    }

    /** hide and dispose of all resources */
    public void hide() {
        super.hide();

        // stop any sounds
        SoundPlayer.stop();

        // A timer of 100000 keeps the 5000 ms check in tick from firing while hidden.
        timer = 100000;

        titleImage = null;
        splashImage = null;
    }

    public void showNameEntry(int aIndex, int aScore) {
        score = aScore;
        entryIndex = aIndex;

        Display.getDisplay(midlet).setCurrent(nameForm);
        // Keeps tick's 5000 ms check from calling finishIntro over the name form.
        timer = 100000;
    }

    public boolean isActionDone() {
        return (actionDone);
    }
}//class
