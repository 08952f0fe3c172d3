/*
 * Holds one board square's ball: its colour (0 meaning empty), bonus kind, an optional queued next
 * ball, and flags for selection, redraw and a one-shot sparkle. Drawing goes through ChM, which
 * picks a sub image or an animation frame from the shared tick ChM.iAnimationIndex, clipped to the
 * screen rectangle RC. Ball moves are done with MoveTo and Replace, and queued balls are placed by
 * setNext and then made real by swap. Compare is the colour match test, and a BONUS_ANY ball turns
 * into the colour it is compared with.
 */
import javax.microedition.lcdui.Graphics;

public final class Cell
{
    /**
     * The three wave markers are distinct negative values, so they cannot clash with zero or
     * positive wave numbers; the constructor starts every cell at WAVE_EMPTY.
     */
    public static final short WAVE_PATH=-42;
    public static final short WAVE_EMPTY=-1;
    public static final short WAVE_UNREACHABLE=-66;
    
    /**
     * Zero means the square is empty (Compare rejects it and MoveTo leaves it); 1 to 6 select the
     * per-colour images, and any other value keeps draw's default image id.
     */
    public short color;
    public short bonus;
    
    public static final short BONUS_EMPTY=0;
    public static final short BONUS_HOR=1;
    public static final short BONUS_DIAG=2;
    public static final short BONUS_ANY=3;
    public static final short BONUS_PAINT=4;
    public static final short BONUS_RAINBOW=5;
    
    public boolean refresh;
    public boolean ifNext;
    public boolean selected;
    public boolean activated;
    public short wave;
    
    /**
     * Clip rectangle {x1, y1, x2, y2} covering the whole screen, shared by all cells for every ChM
     * render call.
     */
    private static int[] RC={0,0, Menu.W, Menu.H};
    private int animTime=0;
    private boolean animated=false;
    
    /**
     * Only set by setNext; ifNext says whether it is still waiting to be placed.
     */
    private Cell next;

    /**
     * Starts the sparkle overlay at the current tick; draw clears animated once the ANI_BLIK run
     * at delay 2 has played through, so an animation of 4 frames lasts 8 ticks. BONUS_ANY balls
     * never get the sparkle.
     */
    public void animate()
    {
        if(bonus!=BONUS_ANY)
        {
        animated=true;
        animTime=ChM.iAnimationIndex;
        }
    }

    public void draw(Graphics g, int x, int y){draw(g, x, y, false);}
    
    /**
     * isPath suppresses the queued-ball preview. Selected balls use animInd 0, so every selected
     * cell shows the same frame, (iAnimationIndex / 1) % frame count.
     */
    public void draw(Graphics g, int x, int y, boolean isPath)
    {
    	int imageId=5;
        switch(bonus)
        {
            case BONUS_EMPTY:
                // The preview is drawn before this square's own ball, so an occupied square's ball
                // is painted over it.
                if(!isPath&&ifNext)
                {
                    // preview of the ball that will appear here
                    switch(next.color)
                    {
                        case 1:imageId=25;break;
                        case 2:imageId=10;break;
                        case 3:imageId=13;break;
                        case 4:imageId=19;break;
                        case 5:imageId=16;break;
                        case 6:imageId=22;break;
                    }
                    ChM.renderSubImage(g,imageId, x, y, ChM.ANC_CENTER,RC, false);
                }
                if(selected)
                {
                    switch(color)
                    {
                        case 1:imageId=Data.ANI_BALL_BLUE_SELECT;break;
                        case 2:imageId=Data.ANI_BALL_GREEN_SELECT;break;
                        case 3:imageId=Data.ANI_BALL_ORANGE_SELECT;break;
                        case 4:imageId=Data.ANI_BALL_PURPLE_SELECT;break;
                        case 5:imageId=Data.ANI_BALL_RED_SELECT;break;
                        case 6:imageId=Data.ANI_BALL_YELLOW_SELECT;break;
                    }
                    ChM.renderAnimImage(g, imageId, x, y, 0, false, RC);
                    // Leaves the switch so the plain ball image is not drawn over the selected
                    // animation.
                    break;
                }
                switch(color)
                {
                    case 1:imageId=27;break;
                    case 2:imageId=12;break;
                    case 3:imageId=15;break;
                    case 4:imageId=21;break;
                    case 5:imageId=18;break;
                    case 6:imageId=24;break;
                }
                ChM.renderSubImage(g,imageId, x, y, ChM.ANC_CENTER,RC,false);
            break;
            case BONUS_HOR:
                if(selected)
                {
                    switch(color)
                    {
                        case 1:imageId=Data.ANI_BALL_BLUE_SELECT;break;
                        case 2:imageId=Data.ANI_BALL_GREEN_SELECT;break;
                        case 3:imageId=Data.ANI_BALL_ORANGE_SELECT;break;
                        case 4:imageId=Data.ANI_BALL_PURPLE_SELECT;break;
                        case 5:imageId=Data.ANI_BALL_RED_SELECT;break;
                        case 6:imageId=Data.ANI_BALL_YELLOW_SELECT;break;
                    }
                     ChM.renderAnimImage(g, imageId, x, y, 0, false, RC);
                    }
                else
                {
                switch(color)
                {
                        case 1:imageId=27;break;
                        case 2:imageId=12;break;
                        case 3:imageId=15;break;
                        case 4:imageId=21;break;
                        case 5:imageId=18;break;
                        case 6:imageId=24;break;
                }
                 ChM.renderSubImage(g,imageId, x, y, ChM.ANC_CENTER,RC,false);
                }
                 // The bonus marker is drawn one pixel higher, on top of the ball, whether or not
                 // the ball is selected.
                 ChM.renderAnimImage(g, Data.ANI_B_LINE_VH, x, y-1, 0, false, RC);
            break;
            case BONUS_DIAG:
                if(selected)
                {
                    switch(color)
                    {
                        case 1:imageId=Data.ANI_BALL_BLUE_SELECT;break;
                        case 2:imageId=Data.ANI_BALL_GREEN_SELECT;break;
                        case 3:imageId=Data.ANI_BALL_ORANGE_SELECT;break;
                        case 4:imageId=Data.ANI_BALL_PURPLE_SELECT;break;
                        case 5:imageId=Data.ANI_BALL_RED_SELECT;break;
                        case 6:imageId=Data.ANI_BALL_YELLOW_SELECT;break;
                    }
                     ChM.renderAnimImage(g, imageId, x, y, 0, false, RC);
                }
                else
                    {
                        switch(color){
                            case 1:imageId=27;break;
                            case 2:imageId=12;break;
                            case 3:imageId=15;break;
                            case 4:imageId=21;break;
                            case 5:imageId=18;break;
                            case 6:imageId=24;break;
                        }
                    ChM.renderSubImage(g,imageId, x, y, ChM.ANC_CENTER,RC, false);
                    }
                     ChM.renderAnimImage(g, Data.ANI_B_LINE_DIAGONAL, x, y-1, 0, false, RC);
            break;
            case BONUS_ANY:
                if(selected)
                    {
                    // The selected BONUS_ANY look replaces the coloured image completely, which is
                    // why the switch is left here.
                    ChM.renderAnimImage(g, Data.ANI_B_RAINBOW_BOMB, x, y, 0, false, RC);
                    break;
                }
                switch(color){
                    case 1:imageId=101;break;
                    case 2:imageId=104;break;
                    case 3:imageId=102;break;
                    case 4:imageId=106;break;
                    case 5:imageId=105;break;
                    case 6:imageId=103;break;
                }
                    ChM.renderSubImage(g,imageId, x, y, ChM.ANC_CENTER,RC, false);
                break;
            case BONUS_PAINT:
                switch(color){
                    case 1:imageId=79;break;
                    case 2:imageId=80;break;
                    case 3:imageId=78;break;
                    case 4:imageId=83;break;
                    case 5:imageId=81;break;
                    case 6:imageId=82;break;
                }
                 ChM.renderSubImage(g,imageId, x, y, ChM.ANC_CENTER,RC, false);
                // Delay 2 with start index 0 makes this shimmer loop for as long as the ball stays
                // selected.
                if(selected) ChM.renderAnimImage(g, Data.ANI_BLIK, x, y, 0, 2, false, RC);
                break;
                case BONUS_RAINBOW:
                // The colour is ignored; every BONUS_RAINBOW ball looks the same.
                ChM.renderAnimImage(g, Data.ANI_B_COLOR_BOMB, x, y, 0, false, RC);
                break;
        }
        if(animated)
            {
            // isAnimationFinished compares |iAnimationIndex - animTime| with frame count times 2,
            // which is the same delay used for drawing.
            if(ChM.isAnimationFinished(Data.ANI_BLIK, animTime, 2))
                animated=false;
            else
                ChM.renderAnimImage(g, Data.ANI_BLIK, x, y, animTime, 2, false, RC);
            }
    }

    /**
     * Returns true while the explosion is still being drawn, so the caller can keep calling it
     * each frame until it returns false. Progress is measured from index 0: with 6 frames it ends
     * once |iAnimationIndex| reaches 6.
     */
    public boolean death(Graphics g, int x, int y)
        {
         int imageId=0;
         switch(bonus)
         {
                case BONUS_RAINBOW:
            switch(color){
                case 1:imageId=84;break;
                case 2:imageId=96;break;
                case 3:imageId=92;break;
                case 4:imageId=86;break;
                case 5:imageId=90;break;
                case 6:imageId=94;break;
            }
            // BONUS_RAINBOW chooses an id but returns false at once and draws nothing.
            return false;
            default:
            switch(color){
                case 1:imageId=Data.ANI_BALL_BLUE_EXPL;break;
                case 2:imageId=Data.ANI_BALL_GREEN_EXPL;break;
                case 3:imageId=Data.ANI_BALL_ORANGE_EXPL;break;
                case 4:imageId=Data.ANI_BALL_PURPLE_EXPL;break;
                case 5:imageId=Data.ANI_BALL_RED_EXPL;break;
                case 6:imageId=Data.ANI_BALL_YELLOW_EXPL;break;
            }
         if(ChM.isAnimationFinished(imageId, 0)) return false;
         ChM.renderAnimImage(g, imageId, x, y, 0, false, RC);
         return true;
         }
        }
    
    /**
     * Has a side effect: a BONUS_ANY ball takes on oColor unless refresh is set, so later checks
     * see the adopted colour. Empty cells and BONUS_RAINBOW never match.
     */
    public boolean Compare(short oColor)
    {
         if(color==0) return false;
         if(bonus==BONUS_ANY) 
         {
             if(!refresh)this.color=oColor;
             return true;
         }
         else if(bonus==BONUS_RAINBOW) return false;
         else if(color==oColor) return true;
         return false;
    }
    
    public Cell(short Color, short Bonus)
    {
       color=Color;
       bonus=Bonus;
       refresh=false;
       ifNext=false;
       wave=WAVE_EMPTY;
       
    }
    
    public void setNext(short Color,short Bonus)
     {
         // A new Cell is made on every call, so calling it again replaces the earlier queued ball.
         next=new Cell(Color,Bonus);
         ifNext=true;
     }
    
    /**
     * Requires that setNext was called first, or next is null. next itself is kept, so
     * getNextColor still reports the ball just placed.
     */
    public void swap()
    {
        color=next.color;
        bonus=next.bonus;
        ifNext=false;
        refresh=false;
    }
    
    public void Replace(Cell oCell)
    {
        color=oCell.color;
        bonus=oCell.bonus;
        refresh=false;
        // Marks the source as already used, which also stops a BONUS_ANY source from changing
        // colour in Compare.
        oCell.refresh=true;
    }
    
    public void MoveTo(Cell oCell)
    {
        // Only the destination's colour and bonus are written; its selected and animated flags
        // stay as they were.
        oCell.color=color;
        color=0;
        oCell.bonus=bonus;
        bonus=0;
        selected=false;
        animated=false;
        refresh=false;
    }
    
    public short getNextColor()
    {
        // Returns 0, the empty colour, when no ball was ever queued.
        if(next==null)return 0;
        return next.color;
    }
    
    public short getNextBonus()
    {
        if(next==null)return 0;
        return next.bonus;
    }
}
