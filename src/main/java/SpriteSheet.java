/*
 * Draws game graphics from one atlas image and a table of frame rectangles given through
 * setFrameData. setFrameData must be called before any frame is drawn, since the table is read on
 * each draw. Each drawSprite method calls drawFrame with a fixed frame number and fixed offsets
 * that turn the caller's point into the frame's top left corner. After each frame is drawn the
 * clip is reset to the full 128x127 area. loadBackgrounds loads four background images as one of
 * two sets, and releaseBackgrounds drops them. Several getters return fixed values.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * SpriteSheet provides access to all of the sprites and the format they are
 * organized in.  Other screens may want to access data on the images.
 */
public class SpriteSheet {
    /** background images */
    private Image[] backgrounds;

    /**
     * Clears each slot before dropping the array. A call when nothing is loaded does nothing.
     */
    public void releaseBackgrounds(){
        if (backgrounds != null){
            for (int iIndex = 0; iIndex < backgrounds.length;iIndex++){
                backgrounds[iIndex] = null;
            }
            backgrounds = null;
        }
    }
    /**
     * Selections below 3 load the first set and any other value loads the second. Slots 2 and 3
     * hold the images that drawBackgroundMirror draws for slots 0 and 1. A failed load leaves that
     * slot and all later slots null, while earlier slots stay loaded.
     */
    public void loadBackgrounds(int selection){
        backgrounds = new Image[4];
        try{
            if (selection < 3){
                backgrounds[0] = Image.createImage("/bgr2.png");
                backgrounds[1] = Image.createImage("/bgr1.png");
                backgrounds[2] = Image.createImage("/bgr6_.png");
                backgrounds[3] = Image.createImage("/bgr5_.png");
            }else{
                backgrounds[0] = Image.createImage("/bgr4.png");
                backgrounds[1] = Image.createImage("/bgr3.png");
                backgrounds[2] = Image.createImage("/bgr8_.png");
                backgrounds[3] = Image.createImage("/bgr7_.png");
            }
        }catch(Exception e){
        }
    }

    public int getRunnerHeight(){
        return( 36 );
    }

    // sprite atlas and its frame rectangles
    private Image atlas;
    private short[] frameRects;

    /**
     * aFrames holds four shorts per frame: atlas x, atlas y, width and height. Frame n starts at
     * index 4n.
     */
    public void setFrameData(short[] aFrames, Image aAtlas) {
        frameRects = aFrames;
        atlas = aAtlas;
    }

    /** return the relative path that the atlas is in */
    public String getAtlasPath() {
        return "/snowboarding_z600.png";
    }

    public String getDataPath() {
        return "/snowboarding_z600.bin";
    }

    public int getRunnerCount(){
        return( 66 );
    }

    /**
     * The offsets move the caller's point to the frame's top left corner. In drawSprite20 the term
     * y-7+10 nets to y+3.
     */
    public void drawSprite19(Graphics g, int x, int y){
        drawFrame(g, 19, x-14, y-16);
    }
    public void drawSprite20(Graphics g, int x, int y){
        drawFrame(g, 20, x-20, y-7+10);
    }
    public void drawSprite17(Graphics g, int x, int y){
        drawFrame(g, 17, x-10, y-20);
    }
    public void drawSprite18(Graphics g, int x, int y){
        drawFrame(g, 18, x-14, y-8+10);
    }
    public void drawSprite15(Graphics g, int x, int y){
        drawFrame(g, 15, x-16, y-17);
    }
    public void drawSprite16(Graphics g, int x, int y){
        drawFrame(g, 16, x-14, y-6+10);
    }
    public void drawSprite68(Graphics g, int x, int y){
        drawFrame(g, 68, x-3, y-13);
    }
    public void drawSprite69(Graphics g, int x, int y){
        drawFrame(g, 69, x-11, y-8);
    }
    public void drawSprite35(Graphics g, int x, int y){
        drawFrame(g, 35, x-12, y-14);
    }
    /**
     * Each alias draws the same frame, with the same offsets, as the method with the matching
     * number.
     */
    public void drawSpriteAlias35(Graphics g, int x, int y){
        drawFrame(g, 35, x-12, y-14);
    }
    public void drawSprite56(Graphics g, int x, int y){
        drawFrame(g, 56, x-14, y-12);
    }
    public void drawSpriteAlias56(Graphics g, int x, int y){
        drawFrame(g, 56, x-14, y-12);
    }
    public void drawSprite47(Graphics g, int x, int y){
        drawFrame(g, 47, x-2, y-13);
    }
    public void drawSprite48(Graphics g, int x, int y){
        drawFrame(g, 48, x-8, y-11);
    }
    public void drawSprite52(Graphics g, int x, int y){
        drawFrame(g, 52, x-6, y-12);
    }
    public void drawSprite49(Graphics g, int x, int y){
        drawFrame(g, 49, x-2, y-12);
    }
    public void drawSprite50(Graphics g, int x, int y){
        drawFrame(g, 50, x-5, y-14);
    }
    public void drawSprite51(Graphics g, int x, int y){
        drawFrame(g, 51, x-8, y-13);
    }
    public void drawSprite53(Graphics g, int x, int y){
        drawFrame(g, 53, x-6, y-9);
    }
    public void drawSprite54(Graphics g, int x, int y){
        drawFrame(g, 54, x-11, y-8);
    }
    public void drawSprite55(Graphics g, int x, int y){
        drawFrame(g, 55, x-13, y-5);
    }
    public void drawSprite34(Graphics g, int x, int y ){
        drawFrame(g, 34, x-3, y-10);
    }

    public int getRunnerFrames(){
        return( 14);
    }

    /** returns the frame number representing a specific state */
    public int getStartFrame() {
        return 0;
    }

    public void drawCenteredSprite1(Graphics g, int yp){
        // Centres frame 1 in the 128-wide area: a 40-pixel frame gets x = (128-40)>>1 = 44.
        drawFrame(g, 1, (128-getFrameWidth(1))>>1, yp);
    }

    /**
     * The colour stays set on g after the call.
     */
    public void fillRect( int x, int y, int w, int h, int c, Graphics g){
        g.setColor(c);
        g.fillRect(x,y,w,h);
    }

    public int getSpriteSize46(){
        return(46);
    }

    public void drawSprite7(Graphics g, int x, int y){
        drawFrame(g, 7, x-7, y-13);
    }

    public void drawSprite8(Graphics g, int x, int y){
        drawFrame(g, 8,x-15, y-13);
    }

    public void drawSprite9(Graphics g, int x, int y){
        drawFrame(g, 9, x-18, y-12);
    }

    public void drawSprite10(Graphics g, int x, int y){
        drawFrame(g, 10, x-15, y-15);
    }

    public void drawSprite11(Graphics g, int x, int y){
        drawFrame(g, 11, x-12, y-14);
    }

    public void drawSprite12(Graphics g, int x, int y){
        drawFrame(g, 12, x-11, y-13);
    }

    public void drawSprite13(Graphics g, int x, int y){
        drawFrame(g, 13, x-8, y-12);
    }

    public void drawSpriteAlias7(Graphics g, int x, int y){
        drawFrame(g, 7, x-7, y-13);
    }

    public void drawSpriteAlias8(Graphics g, int x, int y){
        drawFrame(g, 8,x-15, y-13);
    }

    public void drawSpriteAlias9(Graphics g, int x, int y){
        drawFrame(g, 9, x-18, y-12);
    }

    public void drawSpriteAlias10(Graphics g, int x, int y){
        drawFrame(g, 10, x-15, y-15);
    }

    public void drawSpriteAlias11(Graphics g, int x, int y){
        drawFrame(g, 11, x-12, y-14);
    }

    public void drawSpriteAlias12(Graphics g, int x, int y){
        drawFrame(g, 12, x-11, y-13);
    }

    public void drawSpriteAlias13(Graphics g, int x, int y){
        drawFrame(g, 13, x-8, y-12);
    }

    public void drawSprite26(Graphics g, int x, int y){
        drawFrame(g, 26, x-4, y-11);
    }

    public void drawSprite27(Graphics g, int x, int y){
        drawFrame(g, 27, x-5, y-23);
    }

    public void drawSprite28(Graphics g, int x, int y){
        drawFrame(g, 28, x-5, y-22);
    }

    public void drawSprite29(Graphics g, int x, int y){
        drawFrame(g, 29, x-12, y-18);
    }

    public void drawSprite30(Graphics g, int x, int y){
        drawFrame(g, 30, x-11, y-19);
    }

    public void drawSprite31(Graphics g, int x, int y){
        drawFrame(g, 31, x-11, y-17);
    }

    public void drawSprite32(Graphics g, int x, int y){
        drawFrame(g, 32, x-8, y-13);
    }

    public void drawSpriteAlias26(Graphics g, int x, int y){
        drawFrame(g, 26, x-4, y-11);
    }

    public void drawSpriteAlias27(Graphics g, int x, int y){
        drawFrame(g, 27, x-5, y-23);
    }

    public void drawSpriteAlias28(Graphics g, int x, int y){
        drawFrame(g, 28, x-5, y-22);
    }

    public void drawSpriteAlias29(Graphics g, int x, int y){
        drawFrame(g, 29, x-12, y-18);
    }

    public void drawSpriteAlias30(Graphics g, int x, int y){
        drawFrame(g, 30, x-11, y-19);
    }

    public void drawSpriteAlias31(Graphics g, int x, int y){
        drawFrame(g, 31, x-11, y-17);
    }

    public void drawSpriteAlias32(Graphics g, int x, int y){
        drawFrame(g, 32, x-8, y-13);
    }

    /**
     * Draws qty+1 one-pixel rows from y-qty down to y in the current colour. The first row is 0
     * wide and each next row one pixel wider, so qty 3 gives widths 0, 1, 2 and 3, and the empty
     * first row draws nothing.
     */
    public void fillColumn(int x,int y,int qty,int cl,Graphics g){
        int count = 0;
        int dy = y-qty;
        while( dy <= y ){
            g.fillRect(x,dy,count++,1);
            dy++;
        }
    }

    public int getRunnerWidth(){
        return( 6 );
    }

    public int getRunnerDepth(){
        return( 25);
    }

    public void drawBackground(Graphics g, int x, int y,int id){
        // Centres the image on (x, y) by halving its width and height with shifts.
        g.drawImage(backgrounds[id], x-(backgrounds[id].getWidth()>>1), y-(backgrounds[id].getHeight()>>1), Graphics.LEFT|Graphics.TOP);
    }

    /**
     * The position uses slot id's size while drawing slot id+2, so id must be 0 or 1 to stay
     * inside the four slots: id 1 draws slot 3.
     */
    public void drawBackgroundMirror(Graphics g, int x, int y,int id){
        // mirrored image is stored two slots after the original
        g.drawImage(backgrounds[id+2], x-(backgrounds[id].getWidth()>>1), y-(backgrounds[id].getHeight()>>1), Graphics.LEFT|Graphics.TOP);
    }

    /**
     * Frames 57 to 59 are centred horizontally on x and drawn below y. Frame 58 sits 12 pixels
     * right of centre and 59 12 pixels left, and both sit 7 pixels higher than 57.
     */
    public void drawSprite57(Graphics g, int x, int y){
        int id = 57;
        drawFrame(g,id,x-(getFrameWidth(id)>>1),y+13);
    }
    public void drawSprite58(Graphics g, int x, int y){
        int id = 58;
        drawFrame(g,id,(x-(getFrameWidth(id)>>1))+12,y+6);
    }
    public void drawSprite59(Graphics g, int x, int y){
        int id = 59;
        drawFrame(g,id,(x-(getFrameWidth(id)>>1))-12,y+6);
    }
    public void drawSprite67(Graphics g, int x, int y){
        drawFrame(g, 67, x-10, y-13);
    }
    public void drawSpriteAlias67(Graphics g, int x, int y){
        drawFrame(g, 67, x-10, y-13);
    }

    public void drawSprite33(Graphics g, int x, int y){
        drawFrame(g, 33, x-8, y-9);
    }

    public void drawSpriteAlias33(Graphics g, int x, int y){
        drawFrame(g, 33, x-8, y-9);
    }

    /**
     * dir -1 draws two frames and any other dir draws four. Each id is 60 plus the low two bits of
     * counter*iIndex, with 63 mapped to 62, so only frames 60 to 62 appear. The sideways offset is
     * a sinTable entry scaled by 8/256 (13/256 for the other direction), and the &255 index needs
     * a table of at least 256 entries. With counter 5 and iIndex 2, 10&3 is 2, which gives frame
     * 62 moved by sinTable[10]*8>>8.
     */
    public void drawSpreadSprites(Graphics g, int xp, int yp, int counter, int dir, int[] sinTable){
        if (dir == -1){
            for (int iIndex = 1;iIndex < 3;iIndex++){
                int id = 60+((counter*iIndex)&3);
                if (id == 63)
                    id = 62;
                drawFrame(g, id,(xp-(getFrameWidth(id)>>1))+((sinTable[(counter*iIndex)&255]*8)>>8), yp+13);
            }
        }else{
            for (int iIndex = 1;iIndex < 5;iIndex++){
                int id = 60+((counter*iIndex)&3);
                if (id == 63)
                    id = 62;
                drawFrame(g, id,(xp-(getFrameWidth(id)>>1))+((sinTable[(counter*iIndex)&255]*13)>>8), yp+10);
            }
        }
    }

    public void drawSprite47Alias(Graphics g, int x, int y){
        drawFrame(g, 47, x-2, y-13);
    }

    public void drawSpriteAlias47(Graphics g, int x, int y){
        drawFrame(g, 47, x-2, y-13);
    }

    public void drawSpriteAlias47b(Graphics g, int x, int y){
        drawFrame(g, 47, x-2, y-13);
    }

    public void drawFrame(Graphics g, int aFrame, int aX, int aY) {
        // Frame 19 reads entries 76 to 79.
        int frameIndex = (aFrame << 2);

        // read in the data
        int atlasX = frameRects[frameIndex];
        int atlasY = frameRects[frameIndex + 1];

        // clipRect intersects the caller's clip. Drawing the whole atlas shifted by
        // (atlasX, atlasY) puts the frame's top left corner at (aX, aY).
        g.clipRect(aX, aY, frameRects[frameIndex + 2], frameRects[frameIndex + 3]);
        g.drawImage(atlas, aX - atlasX, aY - atlasY, Graphics.LEFT|Graphics.TOP);
        // The clip is set to the full 128x127 area, not restored to whatever clip the caller had.
        g.setClip(0, 0, 128, 127);
    }

    /**
     * Works like drawFrame, except that clipW and clipH give the clip size and the atlas is moved
     * a further (aOX, aOY). The part of the frame starting aOX, aOY pixels in therefore lands at
     * (aX, aY).
     */
    public void drawFrameOffset(Graphics g, int aFrame, int aX, int aY, int aOX, int aOY, int clipW, int clipH) {
        int frameIndex = (aFrame << 2);

        // read in the data
        int atlasX = frameRects[frameIndex];
        int atlasY = frameRects[frameIndex + 1];

        g.clipRect(aX, aY, clipW, clipH);
        g.drawImage(atlas, aX - atlasX-aOX, aY - atlasY-aOY, Graphics.LEFT|Graphics.TOP);
        g.setClip(0, 0, 128, 127);
    }

    public int getFrameWidth(int id){
        // The width is the third of the frame's four entries.
        return( frameRects[(id<<2)+2 ] );
    }

}//class
