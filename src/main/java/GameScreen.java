import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GameScreen -- a snowboarder on a run of several levels. Left and right steer
 * on the snow; over a ramp the rider takes off, and in the air left spins,
 * right flips and up or fire grabs. A trick that is over when the rider lands
 * scores, one still going is a crash.
 */
public class GameScreen extends BaseScreen {
    /** the frame data holds four shorts for each of this many frames */
    private static final int FRAME_COUNT = 70;

    /** the run: its levels, the length of each in pixels, the crashes that end it */
    private static final int LEVEL_COUNT = 6;
    private static final int LEVEL_LENGTH = 1200;
    private static final int MAX_CRASHES = 3;

    /** ramps stand every RAMP_GAP pixels from RAMP_START on, each level */
    private static final int RAMP_START = 100;
    private static final int RAMP_GAP = 400;

    /** the rider's height on the screen, and the background tiles' height */
    private static final int RIDER_Y = 40;
    private static final int TILE_HEIGHT = 64;

    /** times in milliseconds */
    private static final int AIR_TIME = 1200;
    private static final int FRAME_TIME = 80;
    private static final int CRASH_TIME = 900;
    private static final int BANNER_TIME = 1500;

    /** tricks: their first frames, frame counts and points */
    private static final int NO_TRICK = -1, SPIN = 0, FLIP = 1, GRAB = 2;
    private static final int[] TRICK_FRAME = { 7, 26, 15 };
    private static final int[] TRICK_FRAMES = { 7, 7, 6 };
    private static final int[] TRICK_POINTS = { 100, 150, 50 };

    /** 256 steps of a full turn, scaled by 256 */
    private static final int[] SIN = new int[256];
    static {
        for (int iIndex = 0; iIndex < 256; iIndex++)
            SIN[iIndex] = (int) (Math.sin(iIndex * Math.PI / 128) * 256);
    }

    private SpriteSheet spr;

    /** are the backgrounds loaded */
    private boolean loaded;

    /** the run is going, is over, or is left for the menu */
    private boolean busy, over = true, leaving;

    private int score, crashes, level, recordIndex;

    /** distance into the level and the rider's x, in 1/1000 pixels */
    private int distance, x;

    /** -1, 0 or 1 while left or right is held */
    private int steer;

    /** time left in the air and in the crash, time into the level */
    private int airTime, crashTime, levelTime;

    /** the trick under way, its time, and the points of the tricks done on this jump */
    private int trick = NO_TRICK, trickTime, airPoints;

    private int counter;

    public void start(SpriteSheet aSheet) throws IOException {
        spr = aSheet;
        short[] frames = new short[FRAME_COUNT * 4];
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(spr.getDataPath()));
        for (int iIndex = 0; iIndex < frames.length; iIndex++)
            frames[iIndex] = dis.readShort();
        dis.close();
        spr.setFrameData(frames, Image.createImage(spr.getAtlasPath()));
    }

    public void setIndex(int aIndex) {
        recordIndex = aIndex;
    }

    /** starts a new run */
    public void onEnter() {
        super.onEnter();
        score = 0;
        crashes = 0;
        level = 0;
        busy = true;
        over = false;
        leaving = false;
        startLevel();

        addCommand(backCommand);
        beginSoundChange();
        addCommand(exitCommand);
    }

    public void onResume() {
        super.onResume();
        leaving = false;
    }

    public void onExit() {
        steer = 0;
    }

    protected void onBack() {
        // the run is kept; GameMIDlet sees isDone and goes to the menu
        leaving = true;
    }

    protected void hideNotify() {
        // the menu has the screen: a kept run now waits for Continue
        leaving = false;
    }

    public void hide() {
        loaded = false;
        spr.releaseBackgrounds();
    }

    public void onUnload() {
        hide();
        spr.setFrameData(null, null);
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isDone() {
        return over || leaving;
    }

    public boolean canResume() {
        return busy;
    }

    public int getScore() {
        return score;
    }

    private void startLevel() {
        distance = 0;
        levelTime = 0;
        x = 64000;
        airTime = 0;
        crashTime = 0;
        trick = NO_TRICK;
        spr.releaseBackgrounds();
        spr.loadBackgrounds(level);
        loaded = true;
    }

    private int rampX(int aRamp) {
        return 32 + ((level + aRamp + 1) % 3) * 32;
    }

    protected void keyPressed(int aKeyCode) {
        int action = getGameAction(aKeyCode);
        if (action == LEFT || action == RIGHT) {
            steer = (action == LEFT) ? -1 : 1;
            startTrick(action == LEFT ? SPIN : FLIP);
        } else if (action == UP || action == FIRE) {
            startTrick(GRAB);
        }
    }

    protected void keyReleased(int aKeyCode) {
        int action = getGameAction(aKeyCode);
        if (action == LEFT || action == RIGHT)
            steer = 0;
    }

    private void startTrick(int aTrick) {
        if (airTime > 0 && trick == NO_TRICK) {
            trick = aTrick;
            trickTime = 0;
        }
    }

    public void tick(int aTime, int aDelta) {
        if (!busy)
            return;
        counter++;
        levelTime += aDelta;
        if (crashTime > 0) {
            crashTime -= aDelta;
            if (crashTime <= 0 && crashes >= MAX_CRASHES)
                endRun();
            return;
        }

        int before = distance;
        distance += (60 + level * 10) * aDelta;
        if (airTime > 0) {
            airTime -= aDelta;
            if (trick != NO_TRICK) {
                trickTime += aDelta;
                if (trickTime >= TRICK_FRAMES[trick] * FRAME_TIME) {
                    airPoints += TRICK_POINTS[trick];
                    trick = NO_TRICK;
                }
            }
            if (airTime <= 0)
                land();
        } else {
            x += steer * 60 * aDelta;
            x = Math.max(8000, Math.min(120000, x));
            // a ramp passed under the rider sends him up
            for (int iRamp = 0; iRamp * RAMP_GAP + RAMP_START < LEVEL_LENGTH; iRamp++) {
                int at = (iRamp * RAMP_GAP + RAMP_START) * 1000;
                if (before < at && distance >= at && Math.abs(x / 1000 - rampX(iRamp)) <= 2 * spr.getRunnerWidth()) {
                    airTime = AIR_TIME;
                    airPoints = 0;
                }
            }
        }

        if (distance >= LEVEL_LENGTH * 1000) {
            level++;
            if (level < LEVEL_COUNT)
                startLevel();
            else
                endRun();
        }

        try {
            // leaves the other threads some time
            Thread.sleep(10);
        } catch (InterruptedException ex) {
        }
    }

    private void land() {
        airTime = 0;
        if (trick != NO_TRICK) {
            // a trick still under way at the landing is a crash
            crashes++;
            crashTime = CRASH_TIME;
            trick = NO_TRICK;
        } else {
            score += airPoints;
        }
        airPoints = 0;
    }

    private void endRun() {
        busy = false;
        over = true;
    }

    public void draw(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (!loaded)
            return;
        // the game takes a 128 by 127 area in the middle of the screen
        int left = (getWidth() - 128) / 2;
        int top = (getHeight() - 127) / 2;
        g.translate(left, top);
        g.setClip(0, 0, 128, 127);

        int scroll = distance / 1000;
        for (int iRow = 0; iRow < 3; iRow++) {
            int row = scroll / TILE_HEIGHT + iRow;
            int y = iRow * TILE_HEIGHT + TILE_HEIGHT / 2 - scroll % TILE_HEIGHT;
            if ((row & 2) == 0)
                spr.drawBackground(g, 64, y, row & 1);
            else
                spr.drawBackgroundMirror(g, 64, y, row & 1);
        }

        g.setColor(0x6080C0);
        for (int iRamp = 0; iRamp * RAMP_GAP + RAMP_START < LEVEL_LENGTH; iRamp++) {
            int y = RIDER_Y + iRamp * RAMP_GAP + RAMP_START - scroll;
            spr.fillColumn(rampX(iRamp) - 6, y, 12, 0, g);
        }

        int rx = x / 1000;
        if (crashTime > 0) {
            drawRider(g, 47 + Math.min(8, (CRASH_TIME - crashTime) / 100), rx, RIDER_Y);
        } else if (airTime > 0) {
            int height = (SIN[(AIR_TIME - airTime) * 128 / AIR_TIME] * spr.getRunnerHeight()) >> 8;
            spr.drawSprite34(g, rx, RIDER_Y);
            int frame = 67;
            if (trick != NO_TRICK)
                frame = TRICK_FRAME[trick] + Math.min(TRICK_FRAMES[trick] - 1, trickTime / FRAME_TIME);
            drawRider(g, frame, rx, RIDER_Y - height);
        } else {
            spr.drawSpreadSprites(g, rx, RIDER_Y, counter, steer == 0 ? -1 : 1, SIN);
            drawRider(g, steer < 0 ? 35 : steer > 0 ? 56 : 33, rx, RIDER_Y);
        }

        g.setColor(0x000000);
        g.drawString(GameMIDlet.getStringFromBlock(0) + " " + score, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(crashes + "/" + MAX_CRASHES, 126, 2, Graphics.TOP | Graphics.RIGHT);
        g.drawString(GameMIDlet.getStringFromBlock(2) + " " + getEntryName(recordIndex), 2, 125, Graphics.BOTTOM | Graphics.LEFT);
        String banner = null;
        if (crashTime > 0)
            banner = GameMIDlet.getStringFromBlock(3);
        else if (levelTime < BANNER_TIME)
            banner = GameMIDlet.getStringFromBlock(1) + " " + (level + 1);
        if (banner != null) {
            spr.drawCenteredSprite1(g, 80);
            g.setColor(0xFFFFFF);
            g.drawString(banner, 64, 81, Graphics.TOP | Graphics.HCENTER);
        }
        g.translate(-left, -top);
    }

    /** draws a rider frame through its own anchor */
    private void drawRider(Graphics g, int aFrame, int aX, int aY) {
        switch (aFrame) {
            case 7: spr.drawSprite7(g, aX, aY); break;
            case 8: spr.drawSprite8(g, aX, aY); break;
            case 9: spr.drawSprite9(g, aX, aY); break;
            case 10: spr.drawSprite10(g, aX, aY); break;
            case 11: spr.drawSprite11(g, aX, aY); break;
            case 12: spr.drawSprite12(g, aX, aY); break;
            case 13: spr.drawSprite13(g, aX, aY); break;
            case 15: spr.drawSprite15(g, aX, aY); break;
            case 16: spr.drawSprite16(g, aX, aY); break;
            case 17: spr.drawSprite17(g, aX, aY); break;
            case 18: spr.drawSprite18(g, aX, aY); break;
            case 19: spr.drawSprite19(g, aX, aY); break;
            case 20: spr.drawSprite20(g, aX, aY); break;
            case 26: spr.drawSprite26(g, aX, aY); break;
            case 27: spr.drawSprite27(g, aX, aY); break;
            case 28: spr.drawSprite28(g, aX, aY); break;
            case 29: spr.drawSprite29(g, aX, aY); break;
            case 30: spr.drawSprite30(g, aX, aY); break;
            case 31: spr.drawSprite31(g, aX, aY); break;
            case 32: spr.drawSprite32(g, aX, aY); break;
            case 33: spr.drawSprite33(g, aX, aY); break;
            case 35: spr.drawSprite35(g, aX, aY); break;
            case 47: spr.drawSprite47(g, aX, aY); break;
            case 48: spr.drawSprite48(g, aX, aY); break;
            case 49: spr.drawSprite49(g, aX, aY); break;
            case 50: spr.drawSprite50(g, aX, aY); break;
            case 51: spr.drawSprite51(g, aX, aY); break;
            case 52: spr.drawSprite52(g, aX, aY); break;
            case 53: spr.drawSprite53(g, aX, aY); break;
            case 54: spr.drawSprite54(g, aX, aY); break;
            case 55: spr.drawSprite55(g, aX, aY); break;
            case 56: spr.drawSprite56(g, aX, aY); break;
            default: spr.drawSprite67(g, aX, aY); break;
        }
    }
}
