import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static sprite tables and images. loadChMData must run before any render or lookup, since every
 * table starts null.
 */
public final class ChM {
    /** Top-left combination attribute. This anchor point is equivalent to
     * (<code>TOP | LEFT</code>).
     */
    public static final int ANC_TOPLEFT = 20;

    /** Top anchor. */
    public static final int ANC_TOP = 17;

    /** Top-right combination attribute. This anchor point is equivalent to
     * (<code>TOP | RIGHT</code>).
     */
    public static final int ANC_TOPRIGHT = 24;

    /** Left anchor. */
    public static final int ANC_LEFT = 6;

    /** Center combination attribute. This anchor point is equivalent to
     * (<code>HCENTER | VCENTER</code>).
     */
    public static final int ANC_CENTER = 3;

    /** Right anchor. */
    public static final int ANC_RIGHT = 10;

    /** Bottom-left combination attribute. This anchor point is equivalent to
     * (<code>BOTTOM | LEFT</code>).
     */
    public static final int ANC_BOTTOMLEFT = 36;

    /** Bottom anchor. */
    public static final int ANC_BOTTOM = 33;

    /** Bottom-right combination attribute. This anchor point is equivalent to
     * (<code>BOTTOM | RIGHT</code>).
     */
    public static final int ANC_BOTTOMRIGHT = 40;

    private static short[] mSubimageImg;
    private static byte[] mSubimageX;
    private static byte[] mSubimageY;
    private static short[] mSubimageW;
    private static short[] mSubimageH;

    /** Index of the first part in {@link #part_sub} and
     * {@link #part_x} and {@link #part_y}.
     */
    public static short[] frame_start;

    /** Sub image index + part type * (1&lt;&lt;&nbsp;{@link #SHIFT_PART_TYPE}).
     */
    public static short[] part_sub;

    public static short[] part_x;
    public static short[] part_y;

    /** Index of the first frame in {@link #anim_entry}.
     */
    public static short[] anim_start;

    /** Frame indexes.
     */
    public static short[] anim_entry;

    /** Images loaded from /0.png to /8.png.
     */
    public static Image[] img;

    /** Bit number of bits to shift number to type of the
     * {@link #part_sub} value.
     */
    public static final int SHIFT_PART_TYPE = 16 - 3;

    /** Mask for part id in {@link #part_sub}
     */
    public static final int MASK_PART_ID = (1 << SHIFT_PART_TYPE) - 1;

    /**
     * Loads the sub image, frame and animation tables and the images.
     *
     * @param fileName ChM filename
     * @throws Exception when there is an I/O error.
     */
    public static void loadChMData(String fileName) throws Exception {
        // The fields must be read in exactly this order: each count is a big-endian short followed
        // by its parallel arrays of that length.
        DataInputStream dis = Dev.getFile(fileName);

        int n = dis.readShort();
        System.out.println("Sub cnt " + n);

        mSubimageImg = Dev.readShortArray(dis, n);
        mSubimageX = Dev.readByteArray(dis, n);
        mSubimageY = Dev.readByteArray(dis, n);
        mSubimageW = Dev.readShortArray(dis, n);
        mSubimageH = Dev.readShortArray(dis, n);

        n = dis.readShort();
        System.out.println("Frame cnt " + n);

        // renderFrameImage reads frame_start[id + 1] as the end of frame id, so the stored table
        // carries one more entry than the number of frames, the last acting as the end marker.
        frame_start = Dev.readShortArray(dis, n);

        n = dis.readShort();

        part_sub = Dev.readShortArray(dis, n);
        part_x = Dev.readShortArray(dis, n);
        part_y = Dev.readShortArray(dis, n);

        n = dis.readShort();
        System.out.println("Anim cnt " + n);

        // Read the same way as frame_start: animation a owns anim_entry indexes anim_start[a] up
        // to anim_start[a + 1] - 1.
        anim_start = Dev.readShortArray(dis, n);

        n = dis.readShort();

        anim_entry = Dev.readShortArray(dis, n);

        dis.close();
        // A missing or broken image is logged and its slot left null; loading carries on with the
        // rest.
        img = new Image[9];
        int j;
        for (j = 0; j < 9; j++) {
            try {
                img[j] = Image.createImage("/" +
                        j +
                        ".png");
            } catch (Exception e) {
                System.out.println("Img f " + j);
                e.printStackTrace();
            }
        }
    }

    /** Renders any {@link Graphics#drawImage} compatible image.
     *
     * @param g        {@link Graphics} compatible <code>g</code>.
     * @param imageId  Image identifier (global).
     * @param x        Position to value <code>x</code>.
     * @param y        Position to value <code>y</code>.
     * @param anchor   A further anchor value of the image.
     * @param clipRect An array of int containing the clipping rectangle
     *                 of the image. {x1, y1, x2, y2}.
     */
    public static void renderImage(Graphics g, int imageId, int x, int y,
                                   int anchor, int[] clipRect) {
        // A slot left null by a failed load throws here, unlike the Image overload, which returns
        // on null.
        Image image = img[imageId];
        Dev.setClip(g, clipRect);

        x += Dev.getAnchorX(image.getWidth(), anchor);
        y += Dev.getAnchorY(image.getHeight(), anchor);

        // Narrows the clip set from clipRect to the image's own rectangle; nothing is drawn when
        // they don't overlap.
        g.clipRect(x, y, image.getWidth(), image.getHeight());

        if (g.getClipWidth() > 0 && g.getClipHeight() > 0)
            g.drawImage(image, x, y, 0);
    }

    /** Renders any {@link Graphics#drawImage} compatible image.
     *
     * @param g        {@link Graphics} compatible <code>g</code>.
     * @param image    {@link Image}.
     * @param x        Position to value <code>x</code>.
     * @param y        Position to value <code>y</code>.
     * @param anchor   A further anchor value of the image.
     * @param clipRect An array of int containing the clipping rectangle
     *                 of the image. {x1, y1, x2, y2}.
     */
    public static void renderImage(Graphics g, Image image, int x, int y,
                                   int anchor, int[] clipRect) {
        if (image == null) return;
        Dev.setClip(g, clipRect);

        x += Dev.getAnchorX(image.getWidth(), anchor);
        y += Dev.getAnchorY(image.getHeight(), anchor);

        g.clipRect(x, y, image.getWidth(), image.getHeight());

        if (g.getClipWidth() > 0 && g.getClipHeight() > 0)
            g.drawImage(image, x, y, 0);
    }

    /** Compares the subimage id with the size of the subimage array.
     * @param subImageId Subimage identifier.
     * @return true if the id is greater than the number of subimages.
     */
    public static boolean subCorrect(int subImageId) {
        return (mSubimageImg.length<subImageId);
    }

    /**
     * Returns sub image X position
     *
     * @param subImageId
     */
    public static short getSubImageX(int subImageId) {
        return Dev.fromByte(mSubimageX[subImageId]);
    }

    /**
     * Returns sub image Y position
     *
     * @param subImageId
     */
    public static short getSubImageY(int subImageId) {
        return Dev.fromByte(mSubimageY[subImageId]);
    }

    /**
     * Returns sub image width
     *
     * @param subImageId
     */
    public static short getSubImageWidth(int subImageId) {
        return (short) (mSubimageW[subImageId] & 0xFFFF);
    }

    /**
     * Returns sub image height
     *
     * @param subImageId
     */
    public static short getSubImageHeight(int subImageId) {
        return (short) (mSubimageH[subImageId] & 0xFFFF);
    }

    /** Returns index of image.
     *
     * @param subImageId
     */
    public static int getSubImage(int subImageId) {
        // Low 13 bits are the img index, top 3 bits the transform. For the stored short 0xA005 the
        // index is 5 and the transform is 0xA005 >> 13 = 5.
        return mSubimageImg[subImageId] & ((1 << 13) - 1);
    }

    public static int getSubImageFlip(int subImageId) {
        // Masking with 0xFFFF first stops sign extension, so the result is always 0..7.
        return (mSubimageImg[subImageId] & 0xFFFF) >> 13;
    }

    /**
     * Renders image part (sub image), identified
     * by <code>id</code>.
     *
     * @param g        {@link Graphics} compatible <code>g</code>.
     * @param id       Image part identifier.
     * @param x        Position to value <code>x</code>.
     * @param y        Position to value <code>y</code>.
     * @param anchor   A further anchor value of the image.
     * @param clipRect An array of int containing the clipping rectangle
     *                 of the image. {x1, y1, x2, y2}.
     * @param flipped  Flips the image to Right.
     */
    public static void renderSubImage(Graphics g, int id, int x, int y,
                                      int anchor, int[] clipRect, boolean flipped) {
        if (id == -1) return;
        int subX = getSubImageX(id);
        int subY = getSubImageY(id);
        int subW = getSubImageWidth(id);
        int subH = getSubImageHeight(id);

        x += Dev.getAnchorX(subW, anchor);
        y += Dev.getAnchorY(subH, anchor);

        // Without clipRect the clip is just the sub image; with it, the clip is the intersection
        // of the two.
        if (clipRect == null)
            g.setClip(x, y, subW, subH);
        else {
            Dev.setClip(g, clipRect);
            g.clipRect(x, y, subW, subH);
        }
        // A flipped draw uses the next image slot and XORs the transform with 2, which in the MIDP
        // Sprite transform codes toggles horizontal mirroring (0 with 2, 1 with 3).
        int imgId = getSubImage(id) + (flipped ? 1 : 0);
        int flip = getSubImageFlip(id);

        if (g.getClipWidth() > 0 && g.getClipHeight() > 0)
            g.drawRegion(img[imgId],
                    subX,
                    subY,
                    subW,
                    subH,
                    flipped ? flip ^ 2 : flip,
                    x,
                    y,
                    Graphics.TOP | Graphics.LEFT);
    }

    private static int getFlip(int subImageFlip) {
        return subImageFlip << 13;
    }

    /**
     * Renders image frame, identified
     * by <code>id</code>.
     *
     * @param g        {@link Graphics} compatible <code>g</code>.
     * @param id       Image part identifier.
     * @param x        Position to value <code>x</code>.
     * @param y        Position to value <code>y</code>.
     * @param clipRect An array of int containing the clipping rectangle
     *                 of the image. {x1, y1, x2, y2}.
     * @param flipped  Flips the frame to Right.
     */
    public static void renderFrameImage(Graphics g, int id, int x, int y,
                                        boolean flipped, int[] clipRect) {
        if (id == -1) return;

        int jEnd = frame_start[id + 1];

        for (int i = frame_start[id]; i < jEnd; i++) {
            // The clip is reset for every part because the nested render calls narrow it. {x1, y1,
            // x2, y2} becomes a width and height, so {0, 0, 240, 320} gives 240 by 320.
            g.setClip(clipRect[0], clipRect[1],
                    clipRect[2] - clipRect[0], clipRect[3] - clipRect[1]);

            // Flipping mirrors each part about x. For a sub image the left edge is then moved by
            // its width: with x = 100, part_x = 10 and width 20, the part covers 110..130
            // unflipped and 70..90 flipped.
            int partx = flipped ? x - part_x[i] : x + part_x[i];
            int party = y + part_y[i];
            int sub = part_sub[i] & MASK_PART_ID;
            // part_sub is a signed short, so a type code of 4 or more comes out negative here and
            // matches no branch.
            int type = part_sub[i] >> SHIFT_PART_TYPE;

            // part types: 0 sub image, 1 frame, 2 animation
            if (type == 0) {
                int w = getSubImageWidth(sub);

                if (flipped) partx = x - part_x[i] - w;

                renderSubImage(g, sub, partx, party,
                        ChM.ANC_TOPLEFT,
                        clipRect,
                        flipped
                );
            } else if (type == 1)
                renderFrameImage(g, sub, partx, party,
                                flipped
                        , clipRect);
            else if (type == 2)
                renderAnimImage(g, sub, partx, party, 0, flipped, clipRect);

        }

    }

    /**
     * Same walk as renderFrameImage, except sub images are centred on their point and nested
     * frames recurse into this method.
     */
    public static void renderAnimFrame(Graphics g, int id, int x, int y,
                                       boolean flipped, int[] clipRect) {
        if (id == -1) return;

        int jEnd = frame_start[id + 1];

        for (int i = frame_start[id]; i < jEnd; i++) {
            g.setClip(clipRect[0], clipRect[1],
                    clipRect[2] - clipRect[0], clipRect[3] - clipRect[1]);

            int partx = flipped ? x - part_x[i] : x + part_x[i];
            int party = y + part_y[i];

            int sub = part_sub[i] & MASK_PART_ID;
            int type = part_sub[i] >> SHIFT_PART_TYPE;

            if (type == 0) {
                int w = getSubImageWidth(sub);

                if (flipped) partx = x - part_x[i] - w;

                renderSubImage(g, sub, partx, party,
                        ChM.ANC_CENTER,
                        clipRect,
                        flipped
                );
            } else if (type == 1)
                renderAnimFrame(g, sub, partx, party,
                        flipped, clipRect
                );
            else if (type == 2) {
                renderAnimImage(g, sub, partx, party,
                        0,
                        flipped,
                        clipRect
                );
            }
        }
    }

    /**
     * Returns the frame rectangle area.
     *
     * @param frameImageId The frame's image identifier
     * @return A quadruple of 4 int numbers representing
     *         x1, y1, x2, y2 of the frame boundary.
     */
    public static int[] getFrameRect(int frameImageId) {
        // Returns the bounding box of all parts relative to the frame origin. Animation parts add
        // only their offset point, with zero size; a frame with no parts gives {0, 0, 0, 0}.
        if (frameImageId == -1) return null;

        int[] arr = new int[4];
        int jEnd = frame_start[frameImageId + 1];

        for (int i = frame_start[frameImageId]; i < jEnd; i++) {
            int sub = part_sub[i] & MASK_PART_ID;
            int type = part_sub[i] >> SHIFT_PART_TYPE;

            int subImageX = part_x[i];
            int subImageY = part_y[i];
            int subImageWidth = 0;
            int subImageHeight = 0;

            if (type == 0) {
                subImageWidth = getSubImageWidth(sub);
                subImageHeight = getSubImageHeight(sub);
            } else if (type == 1) {
                int[] subRect = getFrameRect(sub);

                // A nested frame's box is shifted by the part offset.
                subImageX += subRect[0];
                subImageY += subRect[1];
                subImageWidth = subRect[2] - subRect[0];
                subImageHeight = subRect[3] - subRect[1];
            }

            // The first part seeds the box; later parts only widen it.
            if (i == frame_start[frameImageId]) {
                arr[0] = subImageX;
                arr[1] = subImageY;
                arr[2] = subImageX + subImageWidth;
                arr[3] = subImageY + subImageHeight;
            } else {
                if (arr[0] > subImageX) arr[0] = subImageX;
                if (arr[1] > subImageY) arr[1] = subImageY;

                if (arr[2] < subImageX + subImageWidth)
                    arr[2] = subImageX + subImageWidth;

                if (arr[3] < subImageY + subImageHeight)
                    arr[3] = subImageY + subImageHeight;
            }
        }

        return arr;
    }


    /**
     * The animation index. It should be incremented
     * to animate.
     */
    public static int iAnimationIndex = 0;

    /** Default delay between animation frames.
     */
    public static final int ANIMATION_SPEED = 1;

    /**
     * Renders animation image, identified
     * by <code>animImgId</code> with delay {@link #ANIMATION_SPEED}
     *
     * @param g        {@link Graphics} compatible <code>g</code>.
     * @param animImgId The animation image's identifier (image id) to render.
     * @param x        Position to value <code>x</code>.
     * @param y        Position to value <code>y</code>.
     * @param animInd  The animation's index when the animation began.
     * @param flipped  Flips the animation image to Right.
     * @param clipRect An array of int containing the clipping rectangle
     *                 of the animation image. {x1, y1, x2, y2}.
     */
    public static void renderAnimImage(Graphics g, int animImgId,
                                       int x, int y, int animInd, boolean flipped, int[] clipRect) {
        renderAnimImage(g, animImgId, x, y, animInd, ANIMATION_SPEED,
                flipped
                , clipRect);
    }

    /**
     * Renders animation image, identified
     * by <code>animImgId</code> with index <code>animInd</code>
     *
     * @param g        {@link Graphics} compatible <code>g</code>.
     * @param animImgId The animation image's identifier (image id) to render.
     * @param x        Position to value <code>x</code>.
     * @param y        Position to value <code>y</code>.
     * @param animInd  The animation's index when the animation began.
     * @param delay    How many ticks each frame is shown.
     * @param flipped  Flips the animation image to Right.
     * @param clipRect An array of int containing the clipping rectangle
     *                 of the animation image. {x1, y1, x2, y2}.
     */
    public static void renderAnimImage
            (Graphics g, int animImgId, int x, int y,
             int animInd, int delay, boolean flipped, int[] clipRect
            ) {
        int animStart = getFirstInAnim(animImgId);
        int animLength = getCntInAnim(animImgId);
        // Frames are counted from the animation's own start and wrap. With iAnimationIndex 17,
        // animInd 3, delay 2 and 4 frames: (14 / 2) % 4 = 3. delay and the frame count must be
        // non-zero, and iAnimationIndex below animInd gives a negative shift.
        int shift = ((iAnimationIndex - animInd) / delay) % animLength;

        int curPart = animStart + shift;

        // Entries of type 1 are frames and type 2 nested animations; type 0 entries draw nothing.
        int part = anim_entry[curPart];
        int ind = part & MASK_PART_ID;
        int type = part >> SHIFT_PART_TYPE;

        if (type == 1)
            renderFrameImage(g, ind, x, y, flipped, clipRect);

        else if (type == 2)
            renderAnimImage(g, ind, x, y, 0, flipped, clipRect);
    }

    /**
     * Relies on the end marker in anim_start, so the last animation's count is valid too.
     */
    public static final int getCntInAnim(int animImgInd) {
        int animStart = getFirstInAnim(animImgInd);
        return getFirstInAnim(animImgInd + 1) - animStart;
    }

    private static final int getFirstInAnim(int animImgInd) {
        return (anim_start[animImgInd]);
    }

    public static final int getFirstAnimFrame(int animImgInd) {
        return anim_entry[getFirstInAnim(animImgInd)] & MASK_PART_ID;
    }

    /**
     * Sees if Animation associated with animation image id <code>animImg</code>
     * is finished by crossing it one time.
     *
     * @param animImg The animation image id. Animation is animation image
     *                identified by this id.
     * @param animInd The index of the animation (how it started) .
     * @param animSpeed The delay between frames.
     * @return true if it is finished, false if it is not
     */
    public static final boolean isAnimationFinished(int animImg,
                                                    int animInd,
                                                    int animSpeed) {
        int cnt = getCntInAnim(animImg);
        // Finished once a whole pass has elapsed: 6 frames at speed 2 end 12 ticks after animInd.
        // abs makes a start index ahead of the clock count the same way.
        return Dev.abs(iAnimationIndex - animInd) >= cnt * animSpeed;
    }

    /**
     * Sees if Animation associated with animation image id <code>animImg</code>
     * is finished by crossing it one time with speed equal to
     * {@link #ANIMATION_SPEED}
     *
     * @param animImg The animation image id. Animation is animation image
     *                identified by this id.
     * @param animInd The index of the animation (how it started) .
     * @return true if it is finished, false if it is not
     */
    public static final boolean isAnimationFinished(int animImg,
                                                    int animInd) {
        return isAnimationFinished(animImg, animInd, ANIMATION_SPEED);
    }

    /** Sets the clip rectangle of the graphics if it intersects the screen.
     *
     * @param g {@link Graphics}
     * @param x Clip <code>x</code>.
     * @param y Clip <code>y</code>.
     * @param w Clip <code>w</code>.
     * @param h Clip <code>h</code>.
     * @return true if g was changed, false if the clip rectangle does not
     * intersect the screen.
     */
    public static boolean setClip(Graphics g, int x, int y, int w, int h) {
        // The test is inclusive on all edges; w and h are passed on unchanged, not trimmed to the
        // screen.
        if (x <= Menu.W && y <= Menu.H && x + w >= 0 && y + h >= 0) {
            g.setClip(x, y, w, h);
            return true;
        }

        return false;
    }
}
