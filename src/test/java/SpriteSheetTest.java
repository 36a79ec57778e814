/*
 * Exercises SpriteSheet's drawing on a 32 by 32 mutable image, whose pixels start white, by
 * reading single pixels back after each draw. The frame choice test instead overrides drawFrame to
 * log the frame numbers that drawSpreadSprites asks for.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** SpriteSheet's drawing, on images of the emulator. */
public class SpriteSheetTest extends EmulatorTestBase {
    private Image canvas;
    private Graphics g;

    @Before
    public void makeCanvas() {
        canvas = Image.createImage(32, 32);
        g = canvas.getGraphics();
    }

    /**
     * getRGB returns ARGB, and the mask drops alpha so that colours compare as 0xRRGGBB.
     */
    private int pixel(int x, int y) {
        int[] rgb = new int[1];
        canvas.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void drawFrameShowsOnlyTheFrameAtItsPlace() {
        // an atlas red on the left half, blue on the right; frame 1 is the blue half
        Image atlas = Image.createImage(8, 8);
        Graphics a = atlas.getGraphics();
        a.setColor(0xFF0000);
        a.fillRect(0, 0, 4, 8);
        a.setColor(0x0000FF);
        a.fillRect(4, 0, 4, 8);
        SpriteSheet sheet = new SpriteSheet();
        // Four shorts per frame, x, y, width and height: frame 1 is x 4, y 0, 4 wide and 8 high,
        // so drawn at 10,10 it covers x 10 to 13 and y 10 to 17.
        sheet.setFrameData(new short[] { 0, 0, 0, 0, 4, 0, 4, 8 }, atlas);
        sheet.drawFrame(g, 1, 10, 10);
        assertEquals(0x0000FF, pixel(10, 10));
        assertEquals(0x0000FF, pixel(13, 17));
        assertEquals("the red half is clipped", 0xFFFFFF, pixel(9, 10));
        assertEquals(0xFFFFFF, pixel(14, 10));
        assertEquals(0xFFFFFF, pixel(10, 18));
    }

    @Test
    public void fillColumnDrawsATriangleInTheCurrentColour() {
        g.setColor(0x000000);
        // The fill comes out in the current colour, black, though 0xFF0000 is passed. The checks
        // put the apex at 5,8 and the bottom row at y 10 reaching x 7, with nothing at y 7 or y
        // 11.
        new SpriteSheet().fillColumn(5, 10, 3, 0xFF0000, g);
        assertEquals("the top row is empty", 0xFFFFFF, pixel(5, 7));
        assertEquals(0x000000, pixel(5, 8));
        assertEquals(0xFFFFFF, pixel(6, 8));
        assertEquals(0x000000, pixel(7, 10));
        assertEquals(0xFFFFFF, pixel(8, 10));
        assertEquals(0xFFFFFF, pixel(5, 11));
    }

    @Test
    public void drawSpreadSpritesChoosesFrames60To62() {
        final StringBuffer frames = new StringBuffer();
        SpriteSheet sheet = new SpriteSheet() {
            public void drawFrame(Graphics aG, int aFrame, int aX, int aY) {
                frames.append(aFrame).append(' ');
            }
        };
        // Seventy zeroed frames; the atlas can be null because the overridden drawFrame never
        // draws.
        sheet.setFrameData(new short[70 * 4], null);
        int[] sin = new int[256];
        sheet.drawSpreadSprites(g, 0, 0, 3, -1, sin);
        assertEquals("63 becomes 62", "62 62 ", frames.toString());
        frames.setLength(0);
        sheet.drawSpreadSprites(g, 0, 0, 1, 1, sin);
        assertEquals("61 62 62 60 ", frames.toString());
    }
}
