/*
 * Runs a ten-by-ten colour-lines game. The player picks a ball, Wave finds a shortest path through
 * empty cells, and paintGame moves the ball along it; CheckField then looks for runs of BallsInRow
 * matching balls in four directions and fires any bonuses caught in them. gameLoop calls update
 * and then paintGame every frame: update reads keys and changes the selection or drawingmode,
 * while paintGame both draws and advances the PEACE, MOVE, BOOM and APPEAR states. All passes
 * share the static cells grid and leave work on its per-cell flags (wave, refresh, activated,
 * selected, ifNext), so each pass depends on the flags the previous one left. Matched cells are
 * emptied only by ClearField after their death animation, and a move that forms no line lets the
 * pending balls scheduled by addNewBalls appear through UpdateField. newGame must run before any
 * frame, since it allocates the grid and FillField creates every Cell.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Menu{
	/**
	 * Number of ball colours. New balls get a colour from 1 to colors, and colour 0 marks an empty
	 * cell throughout the game logic.
	 */
	private static short colors = 6;
	/**
	 * The first index is the column x and the second the row y: cell [i][j] is drawn at
	 * fLeft+8+i*CellSize, fTop+8+j*CellSize. newGame allocates the array and FillField fills every
	 * slot, so no entry is null once play starts.
	 */
	public static Cell [][] cells;			// Exemp.: cells[0][0] - top-left
	/**
	 * Raised only in CheckField, by the triangular score of each check; newGame resets it to 0.
	 */
	public static long score;                       // cell , cells[9][9] - down-right cell
	/**
	 * Counts the cells marked and bonuses fired during one CheckField call. Horizontal and
	 * vertical walks count a cell each time a line covers it, while diagonal walks count it only
	 * if no earlier line has marked it.
	 */
	private short currentSpree;// current primary spree;
	private boolean invisible;
	/**
	 * Points from the last CheckField call, n(n+1)/2 for n = currentSpree.
	 */
	private int moveScore = 0;
	/**
	 * Raised once for each pending ball that UpdateField swaps in and lowered once for each cell
	 * that ClearField empties; checkConditions treats 100 as a full board and a loss.
	 */
	public static int ballsOnField; // number of balls currently on the field
        public static long startGameTime =0;
	// Random
	private static Random generator = new Random();
	
	public static final short D = 10;				// Game-field size: DxD
		
	/**
	 * States of the frame state machine. PEACE takes input, MOVE walks the chosen ball along the
	 * wave path, BOOM plays the removal animations and then clears the marked cells, and APPEAR
	 * shows the pending balls arriving before UpdateField places them.
	 */
	public static final short DM_PEACE = 0;             // drawing modes
	public static final short DM_MOVE = 1;
	public static final short DM_BOOM = 2;
        public static final short DM_APPEAR = 4;
	public static short drawingmode = 0;

        /**
         * Counts up from 0 in steps of BALL_SPEED; once it reaches CellSize, one cell of travel is
         * complete.
         */
        public static int anim_tact;                    // pixel offset of the moving ball
	/**
	 * Cursor position; the arrow keys wrap it from 0 to D-1 and back.
	 */
	public static short selectionX, selectionY;		// Coordinates of cell with a cursor
	/**
	 * Chosen ball, or -1 when none is chosen. During a move these follow the cell the ball
	 * currently occupies, and they return to -1 when it arrives.
	 */
	public static short chosenX = -1, chosenY = -1;
	/**
	 * By the code, 1 steps to y-1, 2 to y+1, 3 to x-1 and 4 to x+1. A value of 0 means no step has
	 * been chosen yet, so the pending step does nothing.
	 */
	public static short direction = 0;			        // Number of direction of the ball moving between the cells(UP,DOWN,RIGHT,LEFT)
	
	/**
	 * False while paused. update then skips the win and loss checks, and paintGame draws only the
	 * pause text.
	 */
	public static boolean playing = false;
	/**
	 * Set by CheckField when a marked paint bonus has recoloured its neighbours, so the BOOM phase
	 * knows to check the field again after clearing.
	 */
	private boolean wasPainted = false;
	
	private static final int MILLIS = 1000; //Number of milliseconds in second

	/**
	 * Lee wave search for a path of empty cells from (fromx,fromy) to (tox,toy). First every empty
	 * cell is set to WAVE_EMPTY and every occupied one to WAVE_UNREACHABLE. Distances then spread
	 * from the source one ring per pass. Finally the path is traced back from the target, and its
	 * cells, except the source, are set to WAVE_PATH for the MOVE animation to follow. Returns
	 * false, with no path cells marked, when the target is never reached. Callers always pass an
	 * empty target that differs from the occupied source.
	 */
	private boolean Wave( short fromx, short fromy, short tox, short toy  ){
		short i,j;

		// Clear wave
		for (i=0;i<D;i++)
			for (j=0;j<D;j++)
				if (cells[i][j].color==0)
					cells[i][j].wave=Cell.WAVE_EMPTY;
				else
					cells[i][j].wave=Cell.WAVE_UNREACHABLE;

		// The source holds a ball, so the clearing loop made it unreachable; setting it to 0 seeds
		// the wave.
		cells[fromx][fromy].wave=0;

		// Spread wave
		int step = 0;
		boolean found;
		// Each pass scans the whole grid for cells at distance step and gives their empty
		// four-neighbours step+1. Cells labelled during a pass hold step+1, so they are expanded
		// only on the next pass. If a pass finds no cell at the current distance, found stays
		// false: the wave has stopped growing and the target is cut off.
		do{
			found=false;
			for (i=0;i<D;i++)
				for (j=0;j<D;j++)
					if (cells[i][j].wave==step){
						found = true;
						if (i>0	&&	cells[i-1][j].wave==Cell.WAVE_EMPTY)
							cells[i-1][j].wave=(short)(step+1);
						if (j>0 &&	cells[i][j-1].wave==Cell.WAVE_EMPTY)
							cells[i][j-1].wave=(short)(step+1);
						if (i<D-1 && cells[i+1][j].wave==Cell.WAVE_EMPTY)
							cells[i+1][j].wave=(short)(step+1);
						if (j<D-1 && cells[i][j+1].wave==Cell.WAVE_EMPTY)
							cells[i][j+1].wave=(short)(step+1);
					}
			step++;
			// Stop as soon as the target has a distance, because later rings cannot give it a
			// shorter one.
			if (cells[tox][toy].wave!=Cell.WAVE_EMPTY)
				found = false;
		}while(found);

		// No path
		if (cells[tox][toy].wave==Cell.WAVE_EMPTY)
			return false;

		// Restore Path
		step=cells[tox][toy].wave;
		// Walk back from the target, each time moving to a neighbour whose distance is one less.
		// After wave(target) steps the walk stands on the source, which keeps distance 0 and is
		// not marked. Example: source (2,2), target (2,4) and empty (2,3) get distances 0, 2 and
		// 1, so (2,4) and (2,3) become WAVE_PATH.
		short x=tox,y=toy;
		while (step>0){
			cells[x][y].wave=Cell.WAVE_PATH;
			// Neighbours are tried in the order x-1, y-1, x+1, y+1. When more than one shortest
			// path exists, this order decides which one is marked.
			if (x>0	&& cells[x-1][y].wave==step-1)	x--;
			else
			if (y>0 && cells[x][y-1].wave==step-1)  y--;
			else
			if (x<D-1 && cells[x+1][y].wave==step-1) x++;
			else
			if (y<D-1 && cells[x][y+1].wave==step-1) y++;
			step--;
		}
		return true;
	}

	/**
	 * Masks off the sign bit so the value is non-negative, then takes it modulo arg, giving 0 to
	 * arg-1; arg must be positive.
	 */
	public static short rnd(int arg) {
		return (short)((generator.nextInt()&Integer.MAX_VALUE)%arg);
	}
	
	/**
	 * Starts a board. The cursor goes to the corner, every cell is replaced by a fresh Cell, five
	 * balls are placed on distinct random cells, and three more are scheduled as pending balls for
	 * the first turn.
	 */
	private void FillField(){ 	// Paint field for the first time
            selectionX=selectionY=0;
            drawingmode = DM_PEACE;

            short bb=0;
            for (int i=0;i<D;i++)
                    for (int j=0;j<D;j++)
                            cells[i][j]=new Cell ((short)0,(short)0);

            for (int i=0;i<5;i++) {
                short x = rnd(D);
                short y = rnd(D);
                // Draws again until an empty cell is hit; with at most five balls on a 100-cell
                // board this ends quickly.
                while (cells[x][y].color!=0) {
                    x = rnd(D);
                    y = rnd(D);
                }
                cells[x][y].color=(short)(1+rnd(colors));
                // bonusProbability is a percentage; a value of -1 never passes, so no bonuses
                // occur. A non-zero uniqBonus forces one bonus type; otherwise a type from 1 to 5
                // is drawn.
                if(rnd(100)<bonusProbability) {
                    if(uniqBonus!=0)
                        bb = (short)uniqBonus;
                    else
                        bb = (short)(1+rnd(5));
                    // A rainbow survives only when rnd(100) gives 0 to 25, 26 chances in 100, so
                    // it is rarer than the other types. The same thinning applies when uniqBonus
                    // itself is the rainbow.
                    if(bb==Cell.BONUS_RAINBOW && rnd(100)>25)
                        bb = 0;
                } else
                    bb = 0;
                cells[x][y].bonus=bb;
            }

            // ballsOnField counts only placed balls; the three scheduled balls are counted when
            // UpdateField swaps them in.
            ballsOnField=5;
            addNewBalls((short)3);
	}
	
    /**
     * Colour given to wildcard (BONUS_ANY) cells in a matched run. The line walks store the colour
     * of the first non-wildcard cell here and paint it onto the leading wildcards while unwinding.
     * If a whole run is wildcards, it keeps the value from the previous walk, which is 2 just
     * after newGame.
     */
    private short ck = 1;
    /**
     * Minimum run length that counts as a line. newGame sets it to diff+4 in free play, or from
     * the level table.
     */
    public static int BallsInRow = 5;
    /**
     * Time limit in seconds, 0 for none; the display counts it down in red.
     */
    public static int timeTotal = 0;
    /**
     * Score target, 0 for none. Reaching it wins, and the display shows how many points are still
     * missing.
     */
    public static int scoreTotal = 0;
	/* Functions for checking lines */
	
	private boolean LinesHorizontal(short color,short x,short y,short step, boolean undefined){
		// Before the minimum length is reached, this cell counts only if the rest of the run
		// succeeds.
		if (step<BallsInRow){
			if (x<D)
				if (undefined){
					if (cells[x][y].color==0)
						return false;
					// A leading wildcard passes the search on, still undefined, and takes the
					// colour found further along once the walk succeeds.
					if (cells[x][y].bonus==Cell.BONUS_ANY)
						if (LinesHorizontal(color,(short)(x+1),y,(short)(step+1),true)){
					        currentSpree++;
							cells[x][y].refresh=true;
                            cells[x][y].color=ck;
							return true;
						}
						else
							return false;
					// The first non-wildcard cell fixes the colour for the rest of the walk. A
					// wildcard met after that goes through Compare like any other cell and keeps
					// its own colour.
					ck = cells[x][y].color;
					if (LinesHorizontal(cells[x][y].color,(short)(x+1),y,(short)(step+1),false)){
						currentSpree++;
                        cells[x][y].refresh=true;
						return true;
					}
					else
						return false;
				}
				else
					if (cells[x][y].Compare(color))
						if (LinesHorizontal(color,(short)(x+1),y,(short)(step+1),false)){
							currentSpree++;
							cells[x][y].refresh=true;
							return true;
						}
						else
							return false;
					else
						return false;
			// The walk ran off the right edge before reaching the minimum.
			return false;
		}
		else{
			// Step == BallsInRow
			if (x<D)
				if (undefined){
					// The run is already long enough here. A matching cell is marked whatever the
					// walk further right returns, which extends the line over any extra matching
					// cells. Example with BallsInRow 5: a run of 7 marks all 7 cells, each adding
					// one to currentSpree.
					if (cells[x][y].color==0)
						return false;
					if (cells[x][y].bonus==Cell.BONUS_ANY){
						LinesHorizontal(color,(short)(x+1),y,(short)(step+1),true);
					        currentSpree++;
							cells[x][y].refresh=true;
							cells[x][y].color=ck;
							return true;
					}
					ck = cells[x][y].color;
					LinesHorizontal(cells[x][y].color,(short)(x+1),y,(short)(step+1),false);
						currentSpree++;
						cells[x][y].refresh=true;
						return true;
				}
				else
					if (cells[x][y].Compare(color)){
						LinesHorizontal(color,(short)(x+1),y,(short)(step+1),false);
							currentSpree++;
							cells[x][y].refresh=true;
							return true;
					}
					else
						return false;
			else
				return false;
		}
	}
	
	/**
	 * Same walk as LinesHorizontal, moving down in y instead of right in x.
	 */
	private boolean LinesVertical(short color,short x,short y,short step, boolean undefined){
		if (step<BallsInRow){
			if (y<D)
				if (undefined){
					if (cells[x][y].color==0)
						return false;
					if (cells[x][y].bonus==Cell.BONUS_ANY)
						if (LinesVertical(color,x,(short)(y+1),(short)(step+1),true)){
					        currentSpree++;
							cells[x][y].refresh=true;
                            cells[x][y].color=ck;
							return true;
						}
						else
							return false;
					ck = cells[x][y].color;
					if (LinesVertical(cells[x][y].color,x,(short)(y+1),(short)(step+1),false)){
						currentSpree++;
                        cells[x][y].refresh=true;
						return true;
					}
					else
						return false;
				}
				else
					if (cells[x][y].Compare(color))
						if (LinesVertical(color,x,(short)(y+1),(short)(step+1),false)){
							currentSpree++;
							cells[x][y].refresh=true;
							return true;
						}
						else
							return false;
					else
						return false;
			else
				return false;
		}
		else{
			// Step == BallsInRow
			if (y<D)
				if (undefined){
					if (cells[x][y].color==0)
						return false;
					if (cells[x][y].bonus==Cell.BONUS_ANY){
						LinesVertical(color,x,(short)(y+1),(short)(step+1),true);
					        currentSpree++;
							cells[x][y].refresh=true;
							cells[x][y].color=ck;
							return true;
					}
					ck = cells[x][y].color;
					LinesVertical(cells[x][y].color,x,(short)(y+1),(short)(step+1),false);
						currentSpree++;
						cells[x][y].refresh=true;
						return true;
				}
				else
					if (cells[x][y].Compare(color)){
						LinesVertical(color,x,(short)(y+1),(short)(step+1),false);
							currentSpree++;
							cells[x][y].refresh=true;
							return true;
					}
					else
						return false;
			else
				return false;
		}
	}
	
	/**
	 * Same walk along the diagonal of rising x and y. Unlike the straight walks, a cell that is
	 * already marked is not counted again. This matters because CheckField starts this walk from
	 * every cell of a diagonal, so a long run is found from several starts.
	 */
	private boolean LinesDiagonalUL(short color,short x,short y,short step, boolean undefined){
		if (step<BallsInRow){
			if (x<D && y<D)
				if (undefined){
					if (cells[x][y].color==0)
						return false;
					if (cells[x][y].bonus==Cell.BONUS_ANY)
						if (LinesDiagonalUL(color,(short)(x+1),(short)(y+1),(short)(step+1),true)){
					        if (!cells[x][y].refresh) currentSpree++;
							cells[x][y].refresh=true;
                            cells[x][y].color=ck;
							return true;
						}
						else
							return false;
					ck = cells[x][y].color;
					if (LinesDiagonalUL(cells[x][y].color,(short)(x+1),(short)(y+1),(short)(step+1),false)){
					    if (!cells[x][y].refresh) currentSpree++;
                        cells[x][y].refresh=true;
						return true;
					}
					else
						return false;
				}
				else
					if (cells[x][y].Compare(color))
						if (LinesDiagonalUL(color,(short)(x+1),(short)(y+1),(short)(step+1),false)){
							if (!cells[x][y].refresh) currentSpree++;
							cells[x][y].refresh=true;
							return true;
						}
						else
							return false;
					else
						return false;
			else
				return false;
		}
		else{
			// Step == BallsInRow
			if (x<D && y<D)
				if (undefined){
					if (cells[x][y].color==0)
						return false;
					if (cells[x][y].bonus==Cell.BONUS_ANY){
						LinesDiagonalUL(color,(short)(x+1),(short)(y+1),(short)(step+1),true);
					        if (!cells[x][y].refresh) currentSpree++;
							cells[x][y].refresh=true;
							cells[x][y].color=ck;
							return true;
					}
					ck = cells[x][y].color;
					LinesDiagonalUL(cells[x][y].color,(short)(x+1),(short)(y+1),(short)(step+1),false);
					if (!cells[x][y].refresh) currentSpree++;
					cells[x][y].refresh=true;
					return true;
				}
				else
					if (cells[x][y].Compare(color)){
						LinesDiagonalUL(color,(short)(x+1),(short)(y+1),(short)(step+1),false);
						if (!cells[x][y].refresh) currentSpree++;
						cells[x][y].refresh=true;
						return true;
					}
					else
						return false;
			else
				return false;
		}
	}
	
	/**
	 * Same walk along the diagonal where x falls and y rises, with the same guard against counting
	 * a cell twice; the x>=0 test stops it at the left edge.
	 */
	private boolean LinesDiagonalUR(short color,short x,short y,short step, boolean undefined){
		if (step<BallsInRow){
			if ( x>=0 && y<D)
				if (undefined){
					if (cells[x][y].color==0)
						return false;
					if (cells[x][y].bonus==Cell.BONUS_ANY)
						if (LinesDiagonalUR(color,(short)(x-1),(short)(y+1),(short)(step+1),true)){
					        if (!cells[x][y].refresh) currentSpree++;
							cells[x][y].refresh=true;
                            cells[x][y].color=ck;
							return true;
                        }
						else
							return false;
					ck = cells[x][y].color;
					if (LinesDiagonalUR(cells[x][y].color,(short)(x-1),(short)(y+1),(short)(step+1),false)){
						if (!cells[x][y].refresh) currentSpree++;
                        cells[x][y].refresh=true;
						return true;
					}
					else
					return false;
				}
				else
					if (cells[x][y].Compare(color))
						if (LinesDiagonalUR(color,(short)(x-1),(short)(y+1),(short)(step+1),false)){
							if (!cells[x][y].refresh) currentSpree++;
							cells[x][y].refresh=true;
							return true;
						}
						else
							return false;
					else
						return false;
			else
				return false;
		}
		else{
			// Step == BallsInRow
			if (x >=0 && y<D)
				if (undefined){
					if (cells[x][y].color==0)
						return false;
					if (cells[x][y].bonus==Cell.BONUS_ANY){
						LinesDiagonalUR(color,(short)(x-1),(short)(y+1),(short)(step+1),true);
						if (!cells[x][y].refresh) currentSpree++;
							cells[x][y].refresh=true;
							cells[x][y].color=ck;
							return true;
					}
					ck = cells[x][y].color;
					LinesDiagonalUR(cells[x][y].color,(short)(x-1),(short)(y+1),(short)(step+1),false);
					if (!cells[x][y].refresh) currentSpree++;
					cells[x][y].refresh=true;
					return true;
				}
				else
					if (cells[x][y].Compare(color)){
						LinesDiagonalUR(color,(short)(x-1),(short)(y+1),(short)(step+1),false);
						if (!cells[x][y].refresh) currentSpree++;
						cells[x][y].refresh=true;
						return true;
					}
					else
						return false;
			else
				return false;
		}
	}
	
	private boolean CheckField(){ return CheckField(false); }

	/**
	 * Marks every cell to remove and scores the move. Refresh flags the caller set beforehand stay
	 * set, since only the score, the spree count and the selection are reset here; this is how a
	 * fired bonus ball joins the check. The order is: line walks in four directions, then
	 * row-and-column and diagonal bonuses until none new fires, then paint, then rainbow. Returns
	 * true when anything was counted.
	 */
	private boolean CheckField(boolean BonusMode){
		moveScore=0;
		currentSpree=0;
		boolean found;

		short i,j;

		// Horizontal
		for (j=0; j<D;j++)
			for (i=0; i<D-BallsInRow+1;i++)
				if (cells[i][j].color!=0){
					short color=cells[i][j].color;
					// A wildcard at the start begins the walk undefined, so the first real colour
					// decides the line. After a walk, the index skips past cells already marked,
					// so a run is not walked again from its middle.
					if (cells[i][j].bonus==Cell.BONUS_ANY)
						LinesHorizontal(color,i,j,(short)1,true);
					else
						LinesHorizontal(color,i,j,(short)1,false);
					while (i<D-BallsInRow+1 && cells[i][j].refresh) i++;
				}

		// Vertical
		for (i=0;i<D;i++)
			for (j=0;j<D-BallsInRow+1;j++)
				if (cells[i][j].color!=0){
					// The same scan, down each column.
					short color=cells[i][j].color;
					if (cells[i][j].bonus==Cell.BONUS_ANY)
						LinesVertical(color,i,j,(short)1,true);
					else
						LinesVertical(color,i,j,(short)1,false);
					while (j<D-BallsInRow+1 && cells[i][j].refresh) j++;
				}

		//Diagonal UL (from U to L)
		for (i=0;i<D-BallsInRow+1;i++)
			for (j=0;j<D-BallsInRow+1;j++)
				if (cells[i][j].color!=0){
					// Diagonal starts are limited to cells with room for BallsInRow steps. Every
					// start is tried, and the walk's own guard keeps repeated finds from being
					// counted twice.
					short color=cells[i][j].color;
					if (cells[i][j].bonus==Cell.BONUS_ANY)
						LinesDiagonalUL(color,i,j,(short)1,true);
					else
						LinesDiagonalUL(color,i,j,(short)1,false);
				}

		//Diagonal UR (from U to R)
		for (i=(short)(BallsInRow-1);i<D;i++)
			for (j=0;j<D-BallsInRow+1;j++)
				if (cells[i][j].color!=0){
					// Starts from x = BallsInRow-1, so the walk toward smaller x has room for a
					// full run.
					short color=cells[i][j].color;
					if (cells[i][j].bonus==Cell.BONUS_ANY)
						LinesDiagonalUR(color,i,j,(short)1,true);
					else
						LinesDiagonalUR(color,i,j,(short)1,false);
				}
									
		// Delete the ball of the "death" lines
		found=true;
		// activated makes each row-and-column or diagonal bonus fire at most once per check.
		for (i=0;i<D;i++)
			for (j=0;j<D;j++)
				cells[i][j].activated = false;
		// Repeats full passes until one fires nothing, because cells marked by a bonus may carry
		// bonuses of their own. Example: a row bonus marks a diagonal-bonus ball in its column,
		// which then fires in the same pass or a later one.
		while (found){
			found=false;
			for (i=0;i<D;i++)
				for (j=0;j<D;j++)
					if ( cells[i][j].refresh && !cells[i][j].activated ){
						// A row bonus marks every cell that passes Compare with its colour in both
						// its column, cells[i][k], and its row, cells[k][j], and counts itself
						// once more.
						if (cells[i][j].bonus==Cell.BONUS_HOR){
							found=true;
							cells[i][j].activated=true;
							currentSpree++;
							for (short k=0;k<D;k++){
								if (!cells[i][k].refresh) if (cells[i][k].Compare(cells[i][j].color)) { cells[i][k].refresh = true; currentSpree++; }
								if (!cells[k][j].refresh) if (cells[k][j].Compare(cells[i][j].color)) { cells[k][j].refresh = true; currentSpree++; }
							}
						}
						else
						if (cells[i][j].bonus==Cell.BONUS_DIAG){
							found=true;
							cells[i][j].activated = true;
							currentSpree++;
                            // Cells on the same diagonals satisfy k+l == i+j or k-l == i-j.
                            // Example: a bonus at (3,1) gives qp 4, covering (0,4) to (4,0), and
                            // qm 2, covering (2,0) to (9,7).
                            int qp = i + j;
                            int qm = i - j;
							for (short k=0;k<D;k++){
								for (short l=0;l<D;l++){
									if (k+l==qp) if (!cells[k][l].refresh) if(cells[k][l].Compare(cells[i][j].color)) { cells[k][l].refresh = true; currentSpree++; }
									if (k-l==qm) if (!cells[k][l].refresh) if(cells[k][l].Compare(cells[i][j].color)) { cells[k][l].refresh = true; currentSpree++; }
								}
							}
						}
					}
		}

        // Paint pass: each marked paint bonus gives its colour to those of its up to eight
        // neighbours that are occupied and not being removed. The recoloured balls are not checked
        // here; wasPainted tells the BOOM phase to run CheckField again after clearing.
        wasPainted = false;
        for (i=0;i<D;i++)
                for (j=0;j<D;j++)
                        if (cells[i][j].bonus==Cell.BONUS_PAINT)
                                if (cells[i][j].refresh){
                                        wasPainted=true;
                                        currentSpree++;
                                        if (i>0){
                                                if (j>0)
                                                        if (!cells[i-1][j-1].refresh)
                                                                if (cells[i-1][j-1].color != 0)
                                                                cells[i-1][j-1].color = cells[i][j].color;
                                                if (!cells[i-1][j].refresh)
                                                        if (cells[i-1][j].color != 0)
                                                        cells[i-1][j].color = cells[i][j].color;
                                                if (j<D-1)
                                                        if (!cells[i-1][j+1].refresh)
                                                                if (cells[i-1][j+1].color != 0)
                                                                cells[i-1][j+1].color = cells[i][j].color;
                                        }
                                        if (j>0)
                                                if (!cells[i][j-1].refresh)
                                                        if (cells[i][j-1].color != 0)
                                                        cells[i][j-1].color = cells[i][j].color;
                                        if (j<D-1)
                                                if (!cells[i][j+1].refresh)
                                                        if (cells[i][j+1].color != 0)
                                                        cells[i][j+1].color = cells[i][j].color;
                                        if (i<D-1){
                                                if (j>0)
                                                        if (!cells[i+1][j-1].refresh)
                                                                if (cells[i+1][j-1].color != 0)
                                                                cells[i+1][j-1].color = cells[i][j].color;
                                                if (!cells[i+1][j].refresh)
                                                        if (cells[i+1][j].color != 0)
                                                        cells[i+1][j].color = cells[i][j].color;
                                                if (j<D-1)
                                                        if (!cells[i+1][j+1].refresh)
                                                                if (cells[i+1][j+1].color != 0)
                                                                cells[i+1][j+1].color = cells[i][j].color;
                                        }
                                }

        // Rainbow pass: each marked rainbow marks every cell that passes Compare with its colour.
        // It runs once, after the bonus and paint passes, so cells marked here do not fire their
        // own bonuses in this check.
        for (i=0;i<D;i++)
                for (j=0;j<D;j++)
                        if (cells[i][j].bonus==Cell.BONUS_RAINBOW)
                                if (cells[i][j].refresh){
                                        short color = cells[i][j].color;
                                        currentSpree++;
                                        for (short k=0;k<D;k++)
                                                for (short l=0;l<D;l++)
                                                        if (!cells[k][l].refresh)
                                                                if (cells[k][l].Compare(color)) {
                                                                        cells[k][l].refresh = true;
                                                                        currentSpree++;
                                                                }
                                }

		// Triangular score, so longer chains pay more per ball: 5 counts give 15 points, 6 give 21
		// and 10 give 55.
		moveScore = (1+currentSpree)*(currentSpree)/2; 
		score += moveScore;
		
		for (i=0;i<D;i++)
			for (j=0;j<D;j++)
				cells[i][j].selected = false;
		
		// moveScore is zero only when currentSpree is zero.
		if (moveScore!=0)
			return true;
		else
			return false;				
	}
	
	/**
	 * Empties every marked cell, clearing its colour, bonus and mark, and lowers ballsOnField once
	 * for each. Resetting prevClick and prevAnim delays the idle animation after a removal.
	 */
	private void ClearField(){
            prevClick=prevAnim=System.currentTimeMillis();
            anim_tact=0;
            for (short i=0;i<D;i++)
                    for (short j=0;j<D;j++) {
                            if (cells[i][j].refresh){
                                    cells[i][j].refresh = false;
                                    cells[i][j].color = 0;
                                    cells[i][j].bonus=0;
                                    ballsOnField--;
                            }
                    }
	}
	//adding new balls to field in the end of turn
	private void addNewBalls( short n ){
		// Schedules n pending balls, each on a random cell that is empty and not already pending,
		// with bonuses chosen by the same rule as in FillField. The retry loop needs at least n
		// such cells, which is why UpdateField sizes n by the ball count.
		short x,y,bb;
		for (short k = 0; k < n; k++){
			x = rnd(D);
			y = rnd(D);
			while (cells[x][y].color!=0 || cells[x][y].ifNext){
				x = rnd(D);
				y = rnd(D);
			}
                        if(rnd(100)<bonusProbability) {
                            if(uniqBonus!=0)
                                bb = (short)uniqBonus;
                            else
                                bb = (short)(1+rnd(5));
                            if(bb==Cell.BONUS_RAINBOW && rnd(100)>25)
                                bb = 0;
                        } else
                            bb = 0;
                        cells[x][y].setNext( (short)(1+rnd(colors)) , bb );
		}
	}
	/**
	 * Ends a turn: every pending cell is swapped into a real ball and counted, then the next batch
	 * is scheduled. The batch size keeps the request no larger than the free cells: 3 below 98
	 * balls, then 2, then 1, and none at 100, where checkConditions reports a loss.
	 */
	private void UpdateField(){
		for (short i=0;i<D;i++)
                    for (short j=0;j<D;j++)
                            if (cells[i][j].ifNext){
                                    cells[i][j].swap();
                                    ballsOnField++;
                            }
                if (ballsOnField<98)
                        addNewBalls((short)3);
                else if (ballsOnField==98)
                        addNewBalls((short)2);
                else if (ballsOnField==99)
                        addNewBalls((short)1);
	}

        public Game() {
            super();
            setloadCnt(4);
        }
	
	/**
	 * One frame: update handles input and the rule checks, then paintGame draws and advances the
	 * animation state. Any Throwable is printed and not rethrown.
	 */
	public void gameLoop(Graphics g) {
		try { update(); paintGame( g ); }
                catch(Throwable e) { e.printStackTrace(); }
    }
	
	/**
	 * Loading step, called with a phase number. Phase 1 loads the "ch" data through ChM, phase 2
	 * loads the sounds, and any other phase does nothing; a failure in phase 1 is printed and
	 * loading goes on.
	 */
	public void nextLoadPhase(int phase){
		switch (phase) {
			case 1:
                try {
                    ChM.loadChMData("ch");
                }
                catch (Exception ex) { ex.printStackTrace(); }

			break;

		case 2: Snd.load_sounds(); break;
		default: break;
		}
	}
	/**
	 * 0 leaves the bonus type random; any other value forces every bonus to that type. The level
	 * table sets it.
	 */
	public static int uniqBonus = 0;
        /**
         * -42 marks free play, whose difficulty comes from diff; other values index LEVELS, and 24
         * is treated as the final level.
         */
        public static int gameLevel = -42;

        /**
         * Milliseconds between ticks of ChM.iAnimationIndex in update.
         */
        private static final long ANIM_TIME = 90;
	
	/**
	 * Resets the score, timers, grid and cursor, reads the rules for level lev, fills the board
	 * and starts play. For table levels, LEVELS[lev] holds in order the run length, bonus
	 * percentage, forced bonus, time limit in seconds and score target. Last, the field image
	 * ChM.img[1] is chosen by run length 4 to 7. Other lengths keep the current image, and so does
	 * a failed load, because the assignment happens only if createImage returns.
	 */
	public void newGame(int lev){
            // Gives ck a defined value before the first line walk.
            ck=2;

            startGameTime = System.currentTimeMillis();

            // Resetting prevClick and prevAnim keeps the idle animation off for the first seconds
            // of play.
            prevClick=prevAnim=startGameTime;

            score = 0;
            // The new array holds only nulls, so FillField must create the Cells before anything
            // reads them.
            cells = new Cell [D][D];
            selectionX=selectionY=0;
            ballsOnField = 0;
            gameLevel = lev;
            switch (lev) {
                case -42:
                    uniqBonus = 0;
                    // A value of -1 switches bonuses off and is kept. Otherwise the chance falls
                    // with difficulty, using integer division: diff 0 gives 40, diff 1 gives 20
                    // and diff 2 gives 13 per cent.
                    if(bonusProbability!=-1)
                        bonusProbability = 40/(diff+1);
                    // diff 0 needs runs of 4 and diff 1 runs of 5.
                    BallsInRow = diff+4;
                    // Free play has no time limit and no score target.
                    timeTotal = 0;
                    scoreTotal = 0;
                    break;
                default:
                    BallsInRow = LEVELS[lev][0];
                    bonusProbability = LEVELS[lev][1];
                    uniqBonus = LEVELS[lev][2];
                    timeTotal = LEVELS[lev][3];
                    scoreTotal = LEVELS[lev][4];
                    break;
            }
            FillField();
            drawingmode = DM_PEACE;
            playing=true;
            switch (BallsInRow) {
                case 4:
                    try {
                        ChM.img[1] = Image.createImage("/1.png");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        ChM.img[1] = Image.createImage("/1b.png");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        ChM.img[1] = Image.createImage("/1c.png");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        ChM.img[1] = Image.createImage("/1d.png");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

	
	public void newGame(){
	}
	public void startGame(){
	}
	
	public void pauseGame(){
		saveGame();
	}
        
	public void resumeGame(){
            // Resetting the timers delays the idle animation after returning.
            prevClick=prevAnim=System.currentTimeMillis();
            playing=true;
            loadGame();
	}
	
	/**
	 * Time of the last ChM.iAnimationIndex tick.
	 */
	private static long lastAnim = 0;
	
	/**
	 * True after a ball with a bonus other than the wildcard is chosen. It routes FIRE presses to
	 * the bonus branch, makes the ball fire its bonus where it stops, and sends the BOOM phase on
	 * to APPEAR, so new balls arrive after a bonus is used.
	 */
	public static boolean BonusMode = false;
        private int nextpaint;
	/**
	 * Per-frame input and rules. The right soft key toggles pause; then win and loss are checked,
	 * the animation counter ticks, and the left soft key leaves to the main scene. In PEACE mode
	 * at most one arrow or FIRE press is handled per frame, and each is cleared once handled.
	 */
	private void update() {
            // Pausing calls saveGame and resuming calls loadGame; the key is cleared so one press
            // toggles once.
            if (keys[SOFT_R]) {
                if(playing) {
                    playing=false;
                    saveGame();
                } else {
                    playing=true;
                    loadGame();
                }
                keys[SOFT_R] = false;
                return;
            }
            
            if(playing) {
                // Skipped during BOOM because ballsOnField drops only when ClearField runs at its
                // end, so a full board that is about to clear would read as a loss.
                if(drawingmode!=DM_BOOM)
                    switch (checkConditions()) {
                        // Win: when gameLevel equals Menu.maxVisitedLevel and is not 24, that
                        // value is raised by one and the options are saved.
                        case 1:
				delRS(RS_GAME);
                            if (gameLevel==Menu.maxVisitedLevel && gameLevel!=24) {
                                Menu.maxVisitedLevel++;
                                saveOpt();
                            }
                            switch (gameLevel) {
                                case -42: setNextScene(SCENE_LEVEL_END); break;
                                case 24: setNextScene(SCENE_FINAL); break;
                                default: setNextScene(SCENE_LEVEL_DONE); break;
                            }
                            break;
                        // Loss: level takes the failed level's number, and free play ends on the
                        // same scene as a win.
                        case 2:
				delRS(RS_GAME);
                            switch (gameLevel) {
                                    case -42: setNextScene(SCENE_LEVEL_END); break;
                                    default: setNextScene(SCENE_LEVEL_FAIL); level = gameLevel;
                            }
                            
                            break;
                    }
            }
            
            long Time = System.currentTimeMillis();
            // Ticks the shared animation counter every ANIM_TIME ms, wrapping at 1000.
            if (lastAnim + ANIM_TIME < Time) {
                    ChM.iAnimationIndex++;
                    ChM.iAnimationIndex %= 1000;
                    lastAnim = Time;
            }
            
            if (keys[SOFT_L]) {
                if(playing)
                    pauseGame();
                keys[SOFT_L] = false;
                setNextScene(SCENE_MAIN);
                return;
            }
            
            // Nothing is read during a move, and no key flag is cleared, so a press made then
            // stays set.
            if (drawingmode == DM_MOVE)
                return;
            // Any held key counts as activity and postpones randomAnimate.
            for(int i=0;i<keys.length;i++)
                if(keys[i]) {
                    prevClick=Time;
                    break;
                }
            
            if (drawingmode == DM_PEACE){
                short Number;
                // Arrow keys move the cursor with wrap-around; for example, LEFT at x 0 goes to
                // D-1.
                if (keys[LEFT]){
                    if (selectionX>0) selectionX--;
                    else selectionX = D-1;
                    keys[LEFT] = false;
                    return;
                }
                
                
                if (keys[RIGHT]){
                    if (selectionX<D-1) selectionX++;
                    else selectionX = 0;
                    keys[RIGHT] = false;
                    return;
                }
                
                if (keys[UP]) {
                    if (selectionY>0) selectionY--;
                    else selectionY = D-1;
                    keys[UP] = false;
                    return;
                }
                
                if (keys[DOWN]) {
                    if (selectionY<D-1) selectionY++;
                    else selectionY = 0;
                    keys[DOWN] = false;
                    return;
                }
                
                if (keys[FIRE]){
                    if (!BonusMode) {
                        // The first FIRE on a ball chooses it. A bonus other than empty or
                        // wildcard switches to BonusMode, and a rainbow fires at once instead of
                        // being moved.
                        if (chosenX==-1 && cells[selectionX][selectionY].color!=0){
                        //Choosing smth
                            chosenX=selectionX; 
                            chosenY=selectionY;
                            
                            cells[chosenX][chosenY].selected = true;
                            
                            if(cells[chosenX][chosenY].bonus!=Cell.BONUS_EMPTY && cells[chosenX][chosenY].bonus!=Cell.BONUS_ANY) {
                                BonusMode = true;
                                if (cells[chosenX][chosenY].bonus==Cell.BONUS_RAINBOW){
                                    Snd.sndPlay(1);
                                    // The rainbow takes a colour from the animation counter, in
                                    // six groups of three frames, with (Number-1)/3 picking the
                                    // group. Example: counter 7 gives Number 7 and group 2, so
                                    // colour 3; counter 18 gives Number 0, which becomes 18, so
                                    // group 5 and colour 1.
                                    Number = (short)(ChM.iAnimationIndex%18);
                                    if (Number==0) Number = 18;
                                    switch ((Number-1)/3){
                                        case 0: cells[chosenX][chosenY].color = 4; break;
                                        case 1: cells[chosenX][chosenY].color = 5; break;
                                        case 2: cells[chosenX][chosenY].color = 3; break;
                                        case 3: cells[chosenX][chosenY].color = 6; break;
                                        case 4: cells[chosenX][chosenY].color = 2; break;
                                        case 5: cells[chosenX][chosenY].color = 1; break;
                                    }
                                    // Marking the rainbow before CheckField makes the rainbow pass
                                    // fire, which adds at least one to currentSpree, so the check
                                    // returns true and BOOM starts.
                                    cells[chosenX][chosenY].refresh = true;
                                    chosenY=-1;
                                    chosenX=-1;
                                    if (CheckField(true)){
                                        animationInit = false;
                                        ChM.iAnimationIndex = 0;
                                        drawingmode=DM_BOOM;
                                    }
                                }
                            } else 
                                BonusMode = false;
                        }
                        else 
                            if (chosenX!=-1){ // Destination selected
                                if (cells[selectionX][selectionY].color==0){
                                        // Only an empty, reachable cell starts a move; a blocked
                                        // target leaves the choice as it was.
                                        if (Wave(chosenX,chosenY,selectionX,selectionY)) {
                                                cells[chosenX][chosenY].selected=false;
                                                drawingmode=DM_MOVE;
                                                // Starting at CellSize with direction 0 makes the
                                                // first MOVE frame take no step and only choose the
                                                // first direction from the path marks.
                                                anim_tact = CellSize;
                                                direction=0;
                                        }
                                }
                                else {
                                    // FIRE on another ball moves the choice to it, with the same
                                    // bonus and rainbow handling as a first choice.
                                    cells[chosenX][chosenY].selected = false;
                                    chosenX=selectionX; 
                                    chosenY=selectionY;

                                    cells[chosenX][chosenY].selected = true;

                                    if(cells[chosenX][chosenY].bonus!=Cell.BONUS_EMPTY && cells[chosenX][chosenY].bonus!=Cell.BONUS_ANY) {
                                        BonusMode = true;
                                        if (cells[chosenX][chosenY].bonus==Cell.BONUS_RAINBOW){
                                            Snd.sndPlay(1);
                                            Number = (short)(ChM.iAnimationIndex%18);
                                            if (Number==0) Number = 18;
                                            switch ((Number-1)/3){
                                                case 0: cells[chosenX][chosenY].color = 4; break;
                                                case 1: cells[chosenX][chosenY].color = 5; break;
                                                case 2: cells[chosenX][chosenY].color = 3; break;
                                                case 3: cells[chosenX][chosenY].color = 6; break;
                                                case 4: cells[chosenX][chosenY].color = 2; break;
                                                case 5: cells[chosenX][chosenY].color = 1; break;
                                            }
                                            cells[chosenX][chosenY].refresh = true;
                                            chosenY=-1;
                                            chosenX=-1;
                                            if (CheckField(true)){
                                                animationInit = false;
                                                ChM.iAnimationIndex = 0;
                                                drawingmode=DM_BOOM;
                                            }
                                        }
                                    } else 
                                        BonusMode = false;
                                }
                            }
                    keys[FIRE] = false;
                    return;
		} else { // Bonus Mode
			if (chosenX==-1 && cells[selectionX][selectionY].color!=0){
			    chosenX=selectionX; 
			    chosenY=selectionY;
                            cells[chosenX][chosenY].selected = true;
                            if(cells[chosenX][chosenY].bonus!=Cell.BONUS_EMPTY && cells[chosenX][chosenY].bonus!=Cell.BONUS_ANY) {
                                BonusMode = true;
                                if (cells[chosenX][chosenY].bonus==Cell.BONUS_RAINBOW){
                                    Snd.sndPlay(1);
                                    Number = (short)(ChM.iAnimationIndex%18);
                                    if (Number==0) Number = 18;
                                    switch ((Number-1)/3){
                                        case 0: cells[chosenX][chosenY].color = 4; break;
                                        case 1: cells[chosenX][chosenY].color = 5; break;
                                        case 2: cells[chosenX][chosenY].color = 3; break;
                                        case 3: cells[chosenX][chosenY].color = 6; break;
                                        case 4: cells[chosenX][chosenY].color = 2; break;
                                        case 5: cells[chosenX][chosenY].color = 1; break;
                                    }
                                    cells[chosenX][chosenY].refresh = true;
                                    chosenY=-1;
                                    chosenX=-1;
                                    if (CheckField(true)){
                                        animationInit = false;
                                        ChM.iAnimationIndex = 0;
                                        drawingmode=DM_BOOM;
                                    }
                                }
                            } else 
                                BonusMode = false;
				    
                        } else 
				if (chosenX!=-1){ // Destination selected
					// Same cell: MOVE starts with no path, so its first frame finds the ball
					// already at the destination and runs the bonus check there.
					if (selectionX==chosenX && selectionY==chosenY) {
						cells[chosenX][chosenY].selected = false;
												
						drawingmode=DM_MOVE;
					    direction=0;
                        anim_tact=CellSize;
					    
					} // is it possible to get to the destination?
					else 
						if (cells[selectionX][selectionY].color==0){
							if (Wave(chosenX,chosenY,selectionX,selectionY)) {
                                cells[chosenX][chosenY].selected = false;
                                
                                drawingmode=DM_MOVE;
								direction=0;
								anim_tact=CellSize;
                            }
						}
						else {
                            cells[chosenX][chosenY].selected = false;
							chosenX=selectionX; 
							chosenY=selectionY;

							cells[chosenX][chosenY].selected = true;
                            
                            if(cells[chosenX][chosenY].bonus!=Cell.BONUS_EMPTY && cells[chosenX][chosenY].bonus!=Cell.BONUS_ANY) {
                                BonusMode = true;
                                if (cells[chosenX][chosenY].bonus==Cell.BONUS_RAINBOW){
                                    Snd.sndPlay(1);
                                    Number = (short)(ChM.iAnimationIndex%18);
                                    if (Number==0) Number = 18;
                                    switch ((Number-1)/3){
                                        case 0: cells[chosenX][chosenY].color = 4; break;
                                        case 1: cells[chosenX][chosenY].color = 5; break;
                                        case 2: cells[chosenX][chosenY].color = 3; break;
                                        case 3: cells[chosenX][chosenY].color = 6; break;
                                        case 4: cells[chosenX][chosenY].color = 2; break;
                                        case 5: cells[chosenX][chosenY].color = 1; break;
                                    }
                                    cells[chosenX][chosenY].refresh = true;
                                    chosenY=-1;
                                    chosenX=-1;
                                    if (CheckField(true)){
                                        animationInit = false;
                                        ChM.iAnimationIndex = 0;
                                        drawingmode=DM_BOOM;
                                    }
                                }
                            } else 
                                BonusMode = false;
						}
					}
                keys[FIRE] = false;
                return;
            }
                }
            }
            
	}
	
        /**
         * flag records whether a pending cell has a colour with an appearing animation.
         * animationInit is cleared when BOOM or APPEAR begins. BOOM leaves it true only after a
         * frame in which no death animation asked for more, and APPEAR sets it once a pending-ball
         * animation has been started.
         */
        private boolean flag=false,animationInit = false;

        /**
         * Board layout in pixels: cell [i][j] is drawn at fLeft+8+i*CellSize, fTop+8+j*CellSize.
         */
        public static final short fLeft = 13;
        public static final short fTop = 20;
        public static final short bTailTop = 8;
        public static final short fTail = 8;
        public static final short CellSize = 15;
        /**
         * Right edge of the score digits.
         */
        public static final int tBonus = 172;
        public static final int tBall = 107;
        /**
         * x of the clock icon; tTime is the right edge of the seconds digits.
         */
        public static final int tClock = 6;
        public static final int tTime = 70;
        /**
         * Serves both as the decimal base and as the pixel step between digits.
         */
        private static final int DIGIT = 10;
    public static final short tTop = 2;
    /**
     * Pixels per frame; with CellSize 15, each cell of travel takes two frames, at offsets 0 and
     * 8.
     */
    public static final short BALL_SPEED = 8;
    /**
     * Position of the soft-key labels.
     */
    public static final int SOFT_TOP = 201;
    public static final int SOFT_LEFT = 5;
    public static final int SOFT_RIGHT = 154;
	
    /**
     * The animation that tells when APPEAR is done: the first pending ball's animation drawn in
     * that phase.
     */
    private static int currentAnimation = 5;
    /**
     * Idle animations wait 5000 ms after the last key press (ANIM_FADE) and 2000 ms between two
     * animations (ANIM_DIST).
     */
    public static final int ANIM_FADE = 5000;
    public static final int ANIM_DIST = 2000;
	/**
	 * Draws a frame and advances drawingmode. While paused, only the pause text and one soft key
	 * are drawn. In MOVE the ball steps one cell each time anim_tact reaches CellSize and is
	 * checked for lines on arrival; BOOM runs the death animations and then clears; APPEAR runs
	 * the pending-ball animations and then places the balls.
	 */
	private void paintGame(Graphics g){
            if(!playing) {
                FontText.renderText(g, Data.T_PAUSE, W / 2, H / 2, FontText.AA_CC);
                ChM.renderSubImage(g, Data.SUB_SOFTKEY_2, SOFT_RIGHT, SOFT_TOP, ChM.ANC_TOPLEFT, RC, false);
                return;
            }
            ChM.renderFrameImage(g, 0, 0, 0, false, new int[]{0,0,W,H});
            renderInfos(g);

            switch(drawingmode) {
                case DM_PEACE:
                    for (short i=0;i<D;i++){
                            for (short j=0;j<D;j++)
                                    if (cells[i][j].ifNext||cells[i][j].color!=0)
                                            cells[i][j].draw(g,fLeft+8+i*CellSize, fTop+8+j*CellSize);
                    }
                    ChM.renderAnimImage(g, Data.ANI_RAMKA, fLeft+8+CellSize*selectionX, fTop+8+CellSize*selectionY, 0, 1, false, RC);
                    // May start an idle animation on a random ball.
                    randomAnimate();
                    break;

                case DM_MOVE:
                    // A full cell of travel is done: move the ball into the next cell, then either
                    // finish at the target or pick the next direction.
                    if (anim_tact >= CellSize)
                    {
                            switch (direction){
                                // The cell left behind is set to WAVE_EMPTY, so the direction
                                // search below never turns back.
                                case 1: cells[chosenX][chosenY].MoveTo(cells[chosenX][chosenY-1]); cells[chosenX][chosenY].wave=Cell.WAVE_EMPTY; chosenY--; break;
                                case 2: cells[chosenX][chosenY].MoveTo(cells[chosenX][chosenY+1]); cells[chosenX][chosenY].wave=Cell.WAVE_EMPTY; chosenY++; break;
                                case 3: cells[chosenX][chosenY].MoveTo(cells[chosenX-1][chosenY]); cells[chosenX][chosenY].wave=Cell.WAVE_EMPTY; chosenX--; break;
                                case 4: cells[chosenX][chosenY].MoveTo(cells[chosenX+1][chosenY]); cells[chosenX][chosenY].wave=Cell.WAVE_EMPTY; chosenX++; break;
                            }
                            cells[chosenX][chosenY].draw(g,fLeft+8+CellSize*chosenX, fTop+8+CellSize*chosenY, true);
                            if (chosenX==selectionX && chosenY==selectionY){
                                // A bonus ball is marked before the check so that its bonus fires
                                // at the target.
                                if (BonusMode)
                                {
                                    cells[chosenX][chosenY].refresh = true;
                                    if (CheckField(true)){
                                        animationInit = false;
                                        ChM.iAnimationIndex = 0;
                                        Snd.sndPlay(3);
                                        drawingmode=DM_BOOM;
                                    }
                                }
                                else
                                {
                                    if (CheckField()){
                                        animationInit = false;
                                        ChM.iAnimationIndex = 0;
                                        Snd.sndPlay(3);
                                        drawingmode=DM_BOOM;
                                    } else{
                                        // No line formed. If a pending ball was scheduled on the
                                        // target cell, it is cancelled and scheduled again, with
                                        // the same colour and bonus, on another random cell that
                                        // is empty and not pending.
                                        if (cells[chosenX][chosenY].ifNext){
                                            cells[chosenX][chosenY].ifNext = false;
                                            short x = rnd(D);
                                            short y = rnd(D);
                                            while (cells[x][y].color!=0 || cells[x][y].ifNext){
                                                x = rnd(D);
                                                y = rnd(D);
                                            }
                                            cells[x][y].setNext( cells[chosenX][chosenY].getNextColor(),cells[chosenX][chosenY].getNextBonus() );
                                        }
                                        // A move without a line ends the turn, so the pending
                                        // balls appear; after a line, the player moves again and
                                        // no new balls come.
                                        drawingmode=DM_APPEAR;
                                        ChM.iAnimationIndex = 0;
                                        animationInit=false;
                                    }                                    
                                }
			    // The break below skips the moving-ball drawing, which would index cells with
			    // these -1 values.
			    chosenX=-1;
			    chosenY=-1;  
                            for (short i=0;i<D;i++) {
                                for (short j=0;j<D;j++)
                                    if (cells[i][j].ifNext||cells[i][j].color!=0)
                                            cells[i][j].draw(g,fLeft+8+i*CellSize, fTop+8+j*CellSize);
                            }
                            break;
			}
			else
			{ 
                            // The next direction is the neighbour marked WAVE_PATH, tried up,
                            // down, left, then right. Because the path is a shortest one, and
                            // cells already left are reset, only the next cell on it can be a
                            // marked neighbour.
                            if (chosenY>0 && cells[chosenX][chosenY-1].wave==Cell.WAVE_PATH) direction =1;
                            else 
                            if (chosenY<D-1 && cells[chosenX][chosenY+1].wave==Cell.WAVE_PATH) direction =2;
                            else 
                            if (chosenX>0 && cells[chosenX-1][chosenY].wave==Cell.WAVE_PATH) direction = 3;
                            else 
                            if (chosenX<D-1 && cells[chosenX+1][chosenY].wave==Cell.WAVE_PATH) direction = 4;
                            anim_tact = 0;
                    }
                    }

                    //Draw "peasant" balls
                    for (short i=0;i<D;i++)
                    {
                        // Draws all balls and pending cells except the moving one, which is drawn
                        // next with its pixel offset.
                        for (short j=0;j<D;j++) if ( (i!=chosenX || j!=chosenY) && (cells[i][j].ifNext||cells[i][j].color!=0) )
                            cells[i][j].draw(g,fLeft+8+i*CellSize, fTop+8+j*CellSize);
                    }                        
                    //Draw current ball
                    switch (direction){
                        case 1: cells[chosenX][chosenY].draw(g,fLeft+8+chosenX*CellSize, fTop+8+CellSize*chosenY - anim_tact, true); break;
                        case 2: cells[chosenX][chosenY].draw(g,fLeft+8+chosenX*CellSize, fTop+8+CellSize*chosenY + anim_tact, true); break;
                        case 3: cells[chosenX][chosenY].draw(g,fLeft+8+chosenX*CellSize - anim_tact, fTop+8+CellSize*chosenY, true); break;
                        case 4: cells[chosenX][chosenY].draw(g,fLeft+8+chosenX*CellSize + anim_tact, fTop+8+CellSize*chosenY, true); break;
                    }
                    // Example: the offset goes 0, then 8, then 16, which reaches CellSize 15 on
                    // the next frame.
                    anim_tact += BALL_SPEED;

                    break;

                case DM_BOOM:
                    // If animationInit is still true, the last frame finished every death
                    // animation.
                    if (animationInit){
                        ClearField();
				
                        drawingmode=DM_PEACE;
                        // Painted balls may now form lines, so the field is checked again; in this
                        // case the APPEAR step is skipped.
                        if (wasPainted) {
                            if (CheckField()){
                                animationInit = false;
                                ChM.iAnimationIndex = 0;
                                Snd.sndPlay(3);
                                drawingmode=DM_BOOM;
                            }
                            wasPainted = false;
                        } else 
                            if (BonusMode){
                                drawingmode=DM_APPEAR;
                                ChM.iAnimationIndex = 0;
                                animationInit=false;
                            }
                        // Draws the cleared board for this frame, since the death animations are
                        // over.
                        for (short i=0;i<D;i++)
                            for (short j=0;j<D;j++)
                                if (cells[i][j].ifNext||cells[i][j].color!=0)
                                    cells[i][j].draw(g,fLeft+8+i*CellSize, fTop+8+j*CellSize);
                        break;
                    }
                    // Stays true unless a death call below returns true, so the clear happens on
                    // the first frame after all of them have returned false.
                    animationInit = true;
                    for (short i=0;i<D;i++)
                            for (short j=0;j<D;j++)
                                    if (!cells[i][j].refresh) { 
                                            if (cells[i][j].color!=0 || cells[i][j].ifNext)
                                                cells[i][j].draw(g,fLeft+8+i*CellSize, fTop+8+j*CellSize);
                                    }
                                    else
                                            if (cells[i][j].color!=0)
                                                if (cells[i][j].death(g,fLeft+8+i*CellSize, fTop+8+j*CellSize)) animationInit=false;
                    break;

                case DM_APPEAR:{
                    // Waits until the tracked pending-ball animation has finished;
                    // ChM.iAnimationIndex was reset to 0 when the phase began.
                    if (animationInit && ChM.isAnimationFinished(currentAnimation,0)){
                            // The new balls may complete lines themselves, so they are checked at
                            // once.
                            UpdateField();
                            if (CheckField()){
                                animationInit = false;
                                ChM.iAnimationIndex = 0;
                                Snd.sndPlay(3);
                                drawingmode=DM_BOOM;
                            } else {
                                drawingmode=DM_PEACE;
                            }
                        for (short i=0;i<D;i++)
                                for (short j=0;j<D;j++)
                                    if (cells[i][j].ifNext||cells[i][j].color!=0)
                                        cells[i][j].draw(g,fLeft+8+i*CellSize, fTop+8+j*CellSize);
                        break;
                    }

                    for (short i=0;i<D;i++)
                        for (short j=0;j<D;j++) {
                            // A pending cell draws the appearing animation for its colour 1 to 6;
                            // pending cells with other colours are not drawn.
                            if (cells[i][j].ifNext) {
                                flag=true;
                                // map the next ball colour to its appearing animation
                                switch (cells[i][j].getNextColor())
                                {
                                        case 1:nextpaint=Data.ANI_BALL_BLUE;break;
                                        case 2:nextpaint=Data.ANI_BALL_GREEN;break;
                                        case 3:nextpaint=Data.ANI_BALL_ORANGE;break;
                                        case 4:nextpaint=Data.ANI_BALL_PURPLE;break;
                                        case 5:nextpaint=Data.ANI_BALL_RED;break;
                                        case 6:nextpaint=Data.ANI_BALL_YELLOW;break;
                                        default:flag=false;break;
                                }
                                if (flag) {
                                    ChM.renderAnimImage(g, nextpaint, fLeft+8+i*CellSize, fTop-1+8+j*CellSize, 0, false, RC);
                                    // The first animation drawn becomes the one that decides when
                                    // the phase ends.
                                    if (!animationInit) {
                                        animationInit=true;
                                        currentAnimation = nextpaint;
                                    }
                                }
                            } else 
                                if (cells[i][j].color!=0)
                                    cells[i][j].draw(g,fLeft+8+i*CellSize, fTop+8+j*CellSize);
                        }
                    break;}
            }
            ChM.renderSubImage(g, Data.SUB_SOFTKEY_1, SOFT_RIGHT, SOFT_TOP, ChM.ANC_TOPLEFT, RC, false);
            ChM.renderSubImage(g, Data.SUB_SOFTKEY_3, SOFT_LEFT, SOFT_TOP, ChM.ANC_TOPLEFT, RC, false);
    }
    /**
     * Draws value from right to left, one digit every DIGIT pixels, with the last digit ending at
     * right. skipZero is how many digits are drawn even when the rest of value is 0. Example:
     * value 7 with skipZero 2 draws 7 and then 0, showing 07; value 0 with skipZero 1 draws a
     * single 0; with skipZero 0 or less, nothing is drawn.
     */
    private void renderYellowDigits(Graphics g, long value, int right, int skipZero) {
        if(value==0 && skipZero<=0)
            return;
        switch((int)(value%10)) {
            case 0: ChM.renderSubImage(g, Data.SUB_DIGIT1_0, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 1: ChM.renderSubImage(g, Data.SUB_DIGIT1_1, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 2: ChM.renderSubImage(g, Data.SUB_DIGIT1_2, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 3: ChM.renderSubImage(g, Data.SUB_DIGIT1_3, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 4: ChM.renderSubImage(g, Data.SUB_DIGIT1_4, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 5: ChM.renderSubImage(g, Data.SUB_DIGIT1_5, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 6: ChM.renderSubImage(g, Data.SUB_DIGIT1_6, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 7: ChM.renderSubImage(g, Data.SUB_DIGIT1_7, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 8: ChM.renderSubImage(g, Data.SUB_DIGIT1_8, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 9: ChM.renderSubImage(g, Data.SUB_DIGIT1_9, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
        }
        renderYellowDigits(g, value/DIGIT, right-DIGIT,--skipZero);
    }
    private void renderRedTime(Graphics g) {
        // Whole seconds since startGameTime.
        long v = (System.currentTimeMillis() - startGameTime)/(MILLIS);
        // Remaining seconds. Example: a 120-second limit after 45 s leaves 75, drawn as 1, the
        // separator, then 15.
        v = timeTotal - v;
        ChM.renderSubImage(g, Data.SUB_2CLOCKS_1, tClock, tTop, ChM.ANC_TOPLEFT, RC, false);
        // Seconds use two digits ending at tTime, the separator sits at tTime-20, and minutes end
        // at tTime-25 with at least one digit.
        renderRedDigits(g, v%60, tTime, 2);
        ChM.renderSubImage(g, Data.SUB_DIGIT1_D, tTime - 20, tTop, ChM.ANC_TOPRIGHT, RC, false);
        renderRedDigits(g, v/60, tTime - 25, 1);
    }
    /**
     * Elapsed time, in the same layout as renderRedTime.
     */
    private void renderYellowTime(Graphics g) {
        long v = (System.currentTimeMillis() - startGameTime)/(MILLIS);
        ChM.renderSubImage(g, Data.SUB_2CLOCKS_1, tClock, tTop, ChM.ANC_TOPLEFT, RC, false);
        renderYellowDigits(g, v%60, tTime, 2);
        ChM.renderSubImage(g, Data.SUB_DIGIT1_D, tTime - 20, tTop, ChM.ANC_TOPRIGHT, RC, false);
        renderYellowDigits(g, v/60, tTime - 25, 1);
    }
    /**
     * Same digit walk as renderYellowDigits, using the red digit set.
     */
    private void renderRedDigits(Graphics g, long value, int right, int skipZero) {
        if(value==0 && skipZero<=0)
            return;
        switch((int)(value%10)) {
            case 0: ChM.renderSubImage(g, Data.SUB_DIGIT2_0, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 1: ChM.renderSubImage(g, Data.SUB_DIGIT2_1, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 2: ChM.renderSubImage(g, Data.SUB_DIGIT2_2, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 3: ChM.renderSubImage(g, Data.SUB_DIGIT2_3, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 4: ChM.renderSubImage(g, Data.SUB_DIGIT2_4, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 5: ChM.renderSubImage(g, Data.SUB_DIGIT2_5, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 6: ChM.renderSubImage(g, Data.SUB_DIGIT2_6, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 7: ChM.renderSubImage(g, Data.SUB_DIGIT2_7, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 8: ChM.renderSubImage(g, Data.SUB_DIGIT2_8, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
            case 9: ChM.renderSubImage(g, Data.SUB_DIGIT2_9, right, tTop, ChM.ANC_TOPRIGHT, RC, false); break;
        }
        renderRedDigits(g, value/DIGIT, right-DIGIT,--skipZero);
    }
    /**
     * Top bar: elapsed time, or remaining time when a limit is set; then the score, or the points
     * still needed toward scoreTotal, shown as 0 once reached.
     */
    private void renderInfos(Graphics g) {
        if(timeTotal==0)
            renderYellowTime(g);
        else
            renderRedTime(g);
        
        if(scoreTotal==0)
            renderYellowDigits(g, score, tBonus, 1);
        else
            renderRedDigits(g, (score<scoreTotal? scoreTotal - score: 0), tBonus, 1);
    }
    /**
     * Returns 1 for a win, 2 for a loss and 0 to keep playing. The win checks come first, so
     * reaching the score target wins even if the time ran out in the same frame; a win also comes
     * when cheatState equals the length of cheatMas.
     */
    private int checkConditions() {
        if(cheatState == cheatMas.length)
            return 1;
        if(scoreTotal!=0)
            if(score>=scoreTotal)
                return 1;
        if(ballsOnField>=100)
            return 2;
        // Loss once the elapsed whole seconds exceed the limit: with 120 s, the game ends when 121
        // s have passed.
        if(timeTotal!=0)
            if(timeTotal < (System.currentTimeMillis() - startGameTime)/(MILLIS))
                return 2;
        return 0;
    }
    /**
     * prevAnim holds the time of the last idle animation and prevClick the time of the last key
     * press; randomAnimate waits on both.
     */
    public static long prevAnim = 0;
    public static long prevClick = 0;
    /**
     * Animates one random ball after ANIM_FADE ms without a key press and ANIM_DIST ms since the
     * previous idle animation.
     */
    private static void randomAnimate() {
        long curr = System.currentTimeMillis();
        // A count of 0 is excluded because the search below loops until it finds an occupied cell.
        if(prevClick + ANIM_FADE > curr || prevAnim + ANIM_DIST > curr || ballsOnField == 0)
            return;
        prevAnim = curr;
        short x = rnd(D);
        short y = rnd(D);
        while (cells[x][y].color==0) {
                x = rnd(D);
                y = rnd(D);
        }
        cells[x][y].animate();
    }
}
