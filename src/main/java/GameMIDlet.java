import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * GameMIDlet -- main MIDlet through which the application is controlled.
 */
public class GameMIDlet extends MIDlet implements Runnable {
    /** The menu and game screens, updated from the main loop. */
    private MenuScreen menuScreen;
    private GameScreen gameScreen;

    /** Our own thread to run tasks */
    private Thread gameThread;

    /** The display with which the application interacts. */
    private Display display;

    /** Localized strings loaded from the language resource. */
    private static String strings[];

    /** State values */
    private static final int MENU_SCREEN = 0;
    private static final int GAME_SCREEN = 1;

    private int state = -1;

    /** Are we in a paused state? */
    private volatile boolean paused = false;

    /** Are we stopped? */
    private boolean stopped = false;

    /** Are we in the process of exiting the game */
    private boolean exiting = false;

    /** Pending actions */
    private static final int ACTION_NONE = -1;
    private static final int ACTION_RETURN_TO_MENU = 0;
    private static final int ACTION_SHOW_GAME = 1;

    private int pendingAction = ACTION_NONE;

    private boolean destroyWaiting = false;

    public HallOfFame hallOfFame;

    public String getString(int aIndex) {
        return strings[aIndex];
    }

    public static String getStringFromBlock(int aIndex) {
        return( strings[20+aIndex] );
    }

    public GameMIDlet() {

        try {
	        String locale = null;
	        try {
		        locale = System.getProperty("microedition.locale");
	        	// If the property is null, length() throws and the catch below leaves locale null,
	        	// so "/en" is used. Only the first two characters are kept, so "en-US" becomes
	        	// "en".
	        	if (locale.length() > 2)
		        	locale = locale.substring(0, 2);
	        } catch (Exception e) {
	        }
        	String language;
	        if (locale != null)
		        language = "/" + locale.toLowerCase();
	        else
	        	language = "/en";
        
            // load strings

            // The strings resource is named by the language code alone, such as "/de". A missing
            // one falls back to "/en".
            InputStream is = getClass().getResourceAsStream(language);

            if( is == null ) {
                // revert to english
                is = getClass().getResourceAsStream("/en");
            }

            // load the set of strings
            // read the UTFs in.
            DataInputStream dis = new DataInputStream(is);
            // The first byte of the resource gives the string count. It is read as a signed byte,
            // so at most 127 strings fit. That many UTF strings follow in index order, and
            // getStringFromBlock reads from index 20 upward.
            strings = new String[ dis.readByte() ];
            for(int iIndex=0; iIndex<strings.length; iIndex++) {
                strings[iIndex] = dis.readUTF();
            }

            is.close();
            is = null;

            // load the instructions
            String helpMessage;
            is = getClass().getResourceAsStream( language + ".hlp" );

            // This fallback is separate from the strings fallback, so help and strings can end up
            // in different languages.
            if( is == null ) {
                // first attempt failed, revert to default language
                language = "/en";
                is = getClass().getResourceAsStream( language + ".hlp" );
            }

            dis = new DataInputStream( is );
            helpMessage = dis.readUTF();
            is.close();
            is = null;

            try {
                // Any failure here, errors included, leaves hallOfFame null. Every later use
                // checks for null first.
                hallOfFame = new HallOfFame("HallOfFame", "aaa", 0, 1, 5, true);
            } catch( Throwable ignore ) {
                hallOfFame = null;
            }

            // create the display and interface
            display = Display.getDisplay(this);

            menuScreen = new MenuScreen();
            menuScreen.setMidlet(this);
            menuScreen.setMessage( helpMessage );
            menuScreen.setHallOfFame( hallOfFame );



            gameScreen = new GameScreen();
            gameScreen.setMidlet(this);
            gameScreen.start(new SpriteSheet());



            // initialize the menu screens
            menuScreen.initScreens(null);

            menuScreen.setCommandListener(menuScreen);
            // Both screens send commands to menuScreen, so exit and the other menu commands also
            // work while the game screen is showing.
            gameScreen.setCommandListener(menuScreen);

            SoundPlayer.init(this);

            // assign the score table for the menu
            menuScreen.setScoreTable( gameScreen );

            Suspendable.setBusy(gameScreen.isBusy());
        } catch (Exception ex) {
            // Any failure during setup ends the MIDlet.
            ex.printStackTrace();

            // quit now
            this.notifyDestroyed();
        }
    }


    /** @see MIDlet.startApp() */
    public void startApp() {
        try {
            destroyWaiting = false;

            // A paused loop ends, calling onExit, before the screen resumes and a new loop starts.
            if (paused && gameThread != null) {
                gameThread.join();
                gameThread = null;
            }
            paused = false;
            stopped = false;

            // firstStart is cleared only in showGameScreen. A pause and resume before any game is
            // launched therefore takes this branch again.
            if (firstStart) {
                menuScreen.onEnter();
                Preloader.load();
                // we haven't run yet
                display.setCurrent(menuScreen);
                pendingAction = ACTION_NONE;
                state = MENU_SCREEN;
            } else {
                // we're resuming from a pause
                if( state == MENU_SCREEN )
                    menuScreen.onResume();
                else
                    gameScreen.onResume();
            }

            // start the game on a new thread
            if( gameThread == null ) {
                gameThread = new Thread(this);
                gameThread.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            this.notifyDestroyed();
        }
    }

    /** @see MIDlet.pauseApp() */
    public void pauseApp() {
        paused = true;
        // The running loop sees paused, calls onExit on the current screen and ends. startApp
        // waits for it before creating a fresh thread.
    }

    /** @see MIDlet.destroyApp(boolean) */
    public void destroyApp(boolean unconditional) {
        exiting = true;

        try {
            if (gameThread != null) {
                destroyWaiting = true;
                // join waits for run to unload both screens. destroyWaiting keeps run from calling
                // notifyDestroyed while the platform is already destroying the MIDlet.
                gameThread.join();
            }
        } catch (Exception ex) {
            ;
        }
    }

    /** should the next game screen start a new game */
    private boolean newGame;

    private boolean firstStart = true;

    public void setNewGame(boolean aNewGame) {
        newGame = aNewGame;

        // ACTION_SHOW_GAME makes the next dispatch call showGameScreen, whichever choice was made.
        pendingAction = ACTION_SHOW_GAME;
    }

    private void returnToMenu() {
        if (state == MENU_SCREEN) {
            // we are currently on the menu screen
            return;
        }
        state = MENU_SCREEN;

        boolean nameEntry = false;
        // A finished game cannot be continued. Only a finished one is checked against hall of fame
        // table 0, which may open name entry instead of the menu.
        if (gameScreen.isDone() && !gameScreen.isBusy()) {
            // we can't resume, because the game is done
            gameScreen.hide();
            Suspendable.setBusy(gameScreen.isBusy());
            if (hallOfFame != null && hallOfFame.qualifies(0, gameScreen.getScore())) {
                nameEntry = true;
            }
        } else if (!gameScreen.canResume()) {
            gameScreen.onExit();
            Suspendable.setBusy(gameScreen.isBusy());
        } else{
            Suspendable.setBusy(gameScreen.isBusy());
        }

        menuScreen.onEnter();
        menuScreen.resetDelay();
        if (nameEntry){
            menuScreen.showNameEntry(0, gameScreen.getScore());
        }else
            display.setCurrent(menuScreen);
    }

    private void dispatchPending() {
        switch( pendingAction ) {
            case ACTION_NONE:
                break;
            case ACTION_RETURN_TO_MENU:
                returnToMenu();
                break;
            case ACTION_SHOW_GAME:
                showGameScreen();
                break;
        }

        // Cleared after every dispatch, so each request runs once.
        pendingAction = ACTION_NONE;
    }

    /** Request that the main loop stops and the MIDlet closes. */
    public void requestExit() {
        exiting = true;
    }

    /** launches a game screen */
    private void showGameScreen() {
        Suspendable.setBusy(true);
        menuScreen.hide();

        state = GAME_SCREEN;

        // This is true only for the menu's new game command; see MenuScreen.applyChoice.
        if (newGame) {
            if (!gameScreen.isDone() && !firstStart) {
                gameScreen.hide();
            }
            gameScreen.repaint();
            if (hallOfFame != null)
                gameScreen.setIndex(hallOfFame.getNameIndex(0, 0));
            else
                gameScreen.setIndex(0);
            gameScreen.onEnter();
            display.setCurrent(gameScreen);
        } else {
            if( gameScreen.isDone() ) {
                gameScreen.onEnter();
            } else {
                gameScreen.onResume();
            }

            display.setCurrent( gameScreen );
        }

        // it's no longer the first start
        firstStart = false;
    }

    /** main execution loop */
    public void run() {
        // Busy state is forwarded to Suspendable only when it changes.
        boolean lastBusy = gameScreen.isBusy();

        while (!stopped && !paused) {
            boolean done = false;
            if( state == MENU_SCREEN ){
                menuScreen.update();
                done = menuScreen.isActionDone();
                // A menu or game completion is queued only if nothing is pending, so an earlier
                // request takes precedence.
                if( done && pendingAction == ACTION_NONE)
                    pendingAction = ACTION_SHOW_GAME;
            } else if( state == GAME_SCREEN ) {
                gameScreen.update();
                done = gameScreen.isDone();
                if(done && pendingAction == ACTION_NONE)
                    pendingAction = ACTION_RETURN_TO_MENU;
            }

            if (done || pendingAction!=ACTION_NONE) {
                dispatchPending();
            } else if (lastBusy != gameScreen.isBusy()) {
                lastBusy = gameScreen.isBusy();

                Suspendable.setBusy(lastBusy);
            }

            // Exit is checked after dispatch. The current screen is hidden and the loop ends this
            // pass.
            if (exiting) {
                if (state == MENU_SCREEN) {
                    menuScreen.hide();
                } else {
                    gameScreen.hide();
                }

                stopped = true;
            }
        }

        if (stopped) {
            gameScreen.onUnload();
            menuScreen.onUnload();

            // notifyDestroyed runs only for an exit from requestExit, not when destroyApp is
            // already waiting.
            if(!destroyWaiting)
                this.notifyDestroyed();
        }

        // A paused loop calls onExit here. startApp later calls onResume on the same screen.
        if (paused) {
            if (state == MENU_SCREEN) {
                menuScreen.onExit();
            } else {
                gameScreen.onExit();
            }
        }
    }//run
}
