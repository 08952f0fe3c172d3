/*
 * Runs the menus and screens of a ball game on a MIDP Canvas. A background thread repaints every
 * 20 ms. For game-type scenes paint hands off to gameLoop; for all other scenes it runs
 * updateScene and then renderScene. Each scene is a row of SC_DATA whose first entry selects its
 * type. setNextScene applies the side effects of leaving one scene, and constructScene then resets
 * the shared static cursor and list fields for the next one. keyPressed only raises flags in keys,
 * which the per-frame scene logic and processSoft consume. Options and high scores are stored in
 * one record store, and a saved game in another.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Menu extends Canvas implements Runnable {

	/**
	 * Action flags indexed by UP..SOFT_R. keyPressed sets them, each scene handler clears the ones
	 * it consumes, and resetKeys clears all of them whenever the scene changes.
	 */
	public static boolean[] keys = new boolean[7];
	public static int UP = 0;
	public static int DOWN = 1;
	public static int LEFT = 2;
	public static int RIGHT = 3;
	public static int FIRE = 4;
	public static int SOFT_L = 5;
	public static int SOFT_R = 6;
	/**
	 * Milliseconds each logo image stays on screen before updateScene loads the next one.
	 */
	private static long LOGO_DELAY = 3000;
	private static long lastTime;
	

	/**
	 * Fills the 6x10 high score table before anything reads it. loadOpt and the first-run defaults
	 * in updateScene both write into these existing Record objects instead of creating new ones.
	 */
	public Menu() {
		// Record copies this array into its own name buffer, so sharing one array across all 60
		// records is harmless.
		byte[] emptyName = { -1, -1, -1, -1, -1, -1, -1, -1 };
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 10; j++) {
				records[i][j] = new Record(emptyName, 0);
			}
		}
		
		// The static scene methods reach the canvas through instance, for example to read its size
		// or call newGame and resumeGame.
		instance = this;
		setFullScreenMode(true);
		// The thread executes run(). That method raises running only after the first scene exists,
		// so paint draws nothing before then.
		new Thread(this).start();	
	}

	public static Menu instance;
	/**
	 * Set to true by newGame().
	 */
	protected static  boolean active = false;
	
	

	/**
	 * Number of letters in the name-entry grid. Grid cells at index NUM_SYMB and above are neither
	 * drawn nor selectable, except the final backspace cell.
	 */
	private static final int NUM_SYMB =26;

	

	private static boolean isActive() {
		return active;
	}

	

	/**
	 * Called by updateScene during the load scene, once for each extra loading phase, with a
	 * zero-based phase number (curItem - 2).
	 */
	public void nextLoadPhase(int phaze) {
		
	}

	public void newGame() {
		active = true;
	}

	public void newGame(int level) {
		
	}

	/**
	 * Any exception thrown while updating or drawing is printed and that frame is dropped; the
	 * next repaint tries again.
	 */
	protected void paint(Graphics g) {
		try{
			if (!running){
				return;
			}		
			
			// Column 0 of a scene row is its type.
			if (SC_DATA[curScene][0] == SC_TYPE_GAME) {
			gameLoop(g);
			}
			else {
				updateScene();
				renderScene(g);
			}
			
		} 
		catch(Exception th) {
			th.printStackTrace();
		}
	}	

	public void gameLoop(Graphics g) {
		
	}

	
	/**
	 * Called at the start of every setNextScene, so a press still pending from the old scene
	 * cannot act in the new one.
	 */
	private static void resetKeys() {
		for(int i = 0; i < keys.length; i++) {
			keys[i] = false;
		}
	}
	
	
	

	public void pauseGame() {
				
	}

	public void resumeGame() {
		
		
	}

	
	

	protected void keyReleased(int keyCode) {
		
	}
	
	/**
	 * Counts how many consecutive presses have matched cheatMas so far. keyPressed resets it to 0
	 * on any mismatch.
	 */
	protected static short cheatState = 0;
	protected static int[] cheatMas = { 48, 48, 52, 56, 54, 49, 51 };
	/**
	 * Small device codes for directions, fire and soft keys. keyPressed compares them with
	 * Math.abs(keyCode), so the positive and negative variants of a code both match.
	 */
	private static final short K_UP = 1;
	private static final short K_DOWN = 2;
	private static final short K_LEFT = 3;
	private static final short K_RIGHT = 4;
	private static final short K_FIRE = 5;
	private static final short K_SOFT_L = 6;
	private static final short K_SOFT_R = 7;

	/**
	 * Scene ids index the rows of SC_DATA. SCENE_MORE (22) has no row; setNextScene handles it and
	 * returns before constructScene would read SC_DATA.
	 */
	public static final int SCENE_MAIN = 0;
	public static final int SCENE_HELP = 1;
	public static final int SCENE_ABOUT = 2;
	public static final int SCENE_SOUND_QUERY = 3;
	public static final int SCENE_LOAD = 4;
	public static final int SCENE_LOGO = 5;
	public static final int SCENE_OPTIONS = 6;
	public static final int SCENE_EXIT_QUERY = 7;
	public static final int SCENE_GAME = 8;
	public static final int SCENE_CONTINUE = 9;
	public static final int SCENE_LANG = 10;
	public static final int SCENE_GAME_TYPE = 11;
	public static final int SCENE_DIFF = 12;
	public static final int SCENE_MAP = 13;
	public static final int SCENE_HIGHSCORE = 14;
	public static final int SCENE_ENTER = 15;
	public static final int SCENE_BRIEFING = 16;
	public static final int SCENE_NEWBONUS = 17;
	public static final int SCENE_LEVEL_END = 18;
	public static final int SCENE_LEVEL_DONE = 19;
	public static final int SCENE_LEVEL_FAIL = 20;
	public static final int SCENE_MORE = 22;
	public static final int SCENE_FINAL = 21;

	/**
	 * Maps a raw key code to a flag in keys plus two callbacks: gameKey with the action index and
	 * numKeyPressed with the keypad digit. Only the first matching branch runs.
	 */
	protected void keyPressed(int keyCode) {
		
		// advance the cheat sequence, or restart it on a wrong key
		if (cheatState < cheatMas.length && keyCode == cheatMas[cheatState]) {
			cheatState++;} else {cheatState = 0;}
		
		
		// Each direction accepts either its keypad digit or the small code whose absolute value
		// matches. Keypad 6 and code ±4, for example, both set keys[RIGHT].
		if (keyCode == Canvas.KEY_NUM6 || Math.abs(keyCode) == K_RIGHT) { 
			keys[RIGHT] = true;
			gameKey(RIGHT);
			numKeyPressed(6);
			}
		else if (keyCode == Canvas.KEY_NUM4 || Math.abs(keyCode) == K_LEFT) {
			keys[LEFT] = true;
			gameKey(LEFT);
			numKeyPressed(4);
			}
		else if (keyCode == Canvas.KEY_NUM2 || Math.abs(keyCode) == K_UP) {
			keys[UP] = true;
			gameKey(UP);
			numKeyPressed(2);			
		}
		else if (keyCode == Canvas.KEY_NUM8 || Math.abs(keyCode) == K_DOWN) {
			keys[DOWN] = true; 
			gameKey(DOWN);
			numKeyPressed(8);
		}
		else if (keyCode == Canvas.KEY_NUM9) numKeyPressed(9);
		else if (keyCode == Canvas.KEY_NUM3) {numKeyPressed(3);
		} 
		else if (keyCode == Canvas.KEY_NUM1) {numKeyPressed(1);
		} 
		else if (keyCode == Canvas.KEY_NUM0) numKeyPressed(0);
		else if (keyCode == Canvas.KEY_POUND)  {return;}
		else if (keyCode == Canvas.KEY_NUM7)  numKeyPressed(7);
		else if (keyCode == Canvas.KEY_NUM5 || Math.abs(keyCode) == K_FIRE) {
			keys[FIRE] = true;
			gameKey(FIRE);	
			numKeyPressed(5);
		}
		else if (Math.abs(keyCode) == K_SOFT_L ) {
			keys[SOFT_L] = true;
			gameKey(SOFT_L);
		}
		else if (Math.abs(keyCode) == K_SOFT_R) {
			keys[SOFT_R] = true;
			gameKey(SOFT_R);	
		}
	}

	/**
	 * Resets the clip to the full screen before filling it, because earlier drawing may have left
	 * a smaller clip.
	 */
	public static void drawBG(Graphics g) {
		g.setClip(0, 0, W, H);
		
		g.setColor(0x222222);
		g.fillRect(0, 0, W, H);
	}

	public void gameKey(int keyCode) {
		
	}
	
	public void numKeyPressed(int keyCode) {
		
	}


	/**
	 * Starts at SCENE_MAIN, but run() switches to SCENE_LOGO before painting is enabled.
	 */
	public static int curScene = SCENE_MAIN;


	/**
	 * Values found in column 0 of SC_DATA. Negative types (logo, load, game) skip the list and
	 * soft-key logic that depends on list fields.
	 */
	public static final int SC_TYPE_LIST = 0;
	public static final int SC_TYPE_LOGO = -2;
	public static final int SC_TYPE_LOAD = -1;
	public static final int SC_TYPE_TEXT = 2;
	public static final int SC_TYPE_GAME = -3;
	public static final int SC_TYPE_MAP = 4;
	public static final int SC_TYPE_BRIEF = 5;
	public static final int SC_TYPE_ENTER = 6;
	public static final int SC_TYPE_SCORE = 7;
	
	public static Image img;
	

	
	/**
	 * One row per scene id. As read here: [0] type, [1] header text index, [2] and [3] left and
	 * right soft-key text indices (-1 means not drawn), [5] scene for the right soft key, [6]
	 * scene for fire or the left soft key on non-list scenes, [7] text index of text scenes, and
	 * [8] itemList index of list scenes, where -1 means the language list. A target of -1 leaves
	 * the current scene in place.
	 */
	public static final short[][] SC_DATA = {
	   { 0, 9, 23, 7, -1, 7, -1, -1, 0 }, 
	   { 2, 4, -1, 9, -1, 0, -1, 26 },
	   { 2, 5, -1, 9, -1, 0, -1, 27 }, 
	   { 2, 11, 21, 22, -1, 0, 0, 28 },
	   { -1, -1, -1, -1, -1, -1, -1, -1 }, 
	   { -2, -1, -1, -1, -1, -1, -1, -1 }, 
	   { 0, 3, 23, 10, -1, 0, -1, -1, 2 }, 
	   { 2,7,21,22,-1,0,-1,29 },
	   { -3,-1,-1,-1,-1,-1,-1, },
	   { -3,-1,-1,-1,-1,-1,-1,},
	   { 0,14, 23, -1,-1, -1, -1,-1, -1},
	   { 0, 33, 23, 24, -1, 0, 0, -1, 3 },
	   { 0, 13, 23, 24, -1, 11, 11, -1, 4 }, 
	   { 4,-1,-1,-1,42,0,16,-1,-1,-1 },
	   { 7,40,9,-1,-1,-1,0,-1,-1,-1 },
	   { 6,41,21,-1,-1,-1,14,-1,-1 },
	   { 5,1,25,9,-1,0,8,-1,-1 },
	   { 5,45,25,-1,-1,-1,8,-1,-1 },
	   { 2, 54, 21, 9, -1, 0, 8, 57 },
	   { 2, 54, 58, 9, -1, 0, 13, 55 },
	   { 2, 54, 21, 22, -1, 0, 16, 56 },
	   { 2, 54, 9, 58, -1, 13, 0, 59 }
	};

	// pairs of (text index, target scene)
	public static int[][] itemList = {
	   { 36, 13, 2, 11, 40, 14, 3, 6, 5, 2, 4, 1, 7, 7 }, 
	   { 8, 9, 36, 13, 2, 11, 40, 14, 3, 6, 5, 2, 4, 1, 7, 7 },
	   { -2, -1, -3, -1, 14, -1 },
	   { 34, 12, 35, 12 },
	   { 18, 8, 19, 8, 20, 8 }
	};

	/**
	 * Visible rows of the current list, or of the score table.
	 */
	public static int itemMaxVis = 0;
	/**
	 * Total rows: list entries, name-grid rows, or 10 for the score table.
	 */
	public static int itemCnt = 0;
	/**
	 * Columns of the name-entry grid.
	 */
	public static int itemCntX = 0;
	/**
	 * Reused by scene type: selected list row, name-grid row, load phase counter, or logo image
	 * counter.
	 */
	public static int curItem = 0;
	/**
	 * Name-grid column on the enter scene; on the score scene it selects which of the 6 high score
	 * tables is shown.
	 */
	public static int curItemX = 0;
	/**
	 * Index of the first visible row; scrolling changes it so that curItem stays inside the
	 * visible window.
	 */
	public static int itemShift = 0;
	/**
	 * Pairs of (text index, target scene); the row count is half its length.
	 */
	public static int[] curList;
	public static int itemTop = 0;
	/**
	 * Header text index copied from SC_DATA by constructScene; -1 means no header is drawn.
	 */
	public static int header = 0;
	public static int softL = 0;
	public static int softR = 0;
	public static short[] parsed;
	public static byte[] txt;
	/**
	 * Scroll offset that FontText.renderParseText returns and receives again on the next frame.
	 */
	public static int scroll;
	public static int itemH = 20;
	/**
	 * Number of load phases beyond fonts and texts, plus 2; setloadCnt sets it. The load scene
	 * finishes once curItem exceeds loadCnt + 1.
	 */
	public static int loadCnt = 0;
	

	/**
	 * Matches the 25 rows of LEVELS and of levelDots.
	 */
	public static final int LEVEL_COUNT = 25;


	/**
	 * Draws in layers: background (skipped on the load scene so the splash stays visible), map
	 * image, header, soft bar, then the part specific to the scene type.
	 */
	public static void renderScene(Graphics g) {
		if (curScene != SCENE_LOAD) {
			g.setClip(0, 0, W, H);
			g.setColor(0x481814);
			g.fillRect(0, 0, W, H);
		}

		
		// The map background is drawn under the level dots that SC_TYPE_MAP adds further down.
		if (curScene == SCENE_MAP && img != null && SC_DATA[curScene][0]>=0) {
			g.setClip(0, 0, W, H);
			g.setColor(0xD3A85D);
			g.fillRect(0, 0, W, H);
			g.drawImage(img,0,0, g.TOP|g.LEFT );
				}
		
		if (curScene == SCENE_HIGHSCORE ) {
			drawHighHeader(g);
			
		} else if (header != -1) {
			drawHeader(g, header);
		}
		

		if (softL != -1 || softR != -1) {
			drawSoftBar(g, softL, softR);
		}

		switch (SC_DATA[curScene][0]) {
		case SC_TYPE_LOGO:
			g.setClip(0, 0, W, H);
			g.setColor(0xffffff);
			g.fillRect(0, 0, W, H);
			g.drawImage(img, W / 2, H / 2, g.VCENTER|g.HCENTER);
			break;

		case SC_TYPE_LOAD:
			drawLoadBar(g);
			break;

		case SC_TYPE_LIST:
			for (int i = 0; i < itemMaxVis; i++) {
				// Draws itemMaxVis buttons starting at row itemShift. The text index of row n is
				// curList[n * 2].
				drawButton(g, W / 20, itemTop + i * (itemH + 3),
						(i + itemShift) == curItem, W * 9 / 10,
						curList[(i + itemShift) * 2]);
			}
			// Scroll bar, drawn only when rows are hidden. With H=220, itemH=20, itemCnt=8 and
			// itemMaxVis=7: the track height is 180, so the thumb starts at 20 + 22 * itemShift
			// and is 154 px long (180/8 = 22 in integer division).
			if (itemMaxVis < itemCnt) {
				int height = H - itemH - itemH;
				g.setColor(0x4E2B39);
				g.fillRect(W - 3, itemH, 3, height);
				g.setColor(0xCB8B5C);
				g.fillRect(W - 3, itemH + height / itemCnt * itemShift, 3,
						height / itemCnt * itemMaxVis);
			}
			break;

		case SC_TYPE_GAME:
			break;

		case SC_TYPE_TEXT:
			scroll = FontText.renderParseText(g, parsed, scroll,
					new int[] { 0, itemH, W, H - itemH }, FontText.AA_CC);
			break;
		case SC_TYPE_MAP:
			// Every level dot is drawn in the not-visited style, visited levels up to
			// maxVisitedLevel are drawn over them, and the selected level is drawn last.
			for (int i = 0; i < LEVEL_COUNT; i++) {
				ChM.renderSubImage(g, Data.SUB_STEP_3, levelDots[i][0], levelDots[i][1],
						g.TOP | g.LEFT, RC, false);
			}
			for (int i = 0; i <= maxVisitedLevel; i++) {
				ChM.renderSubImage(g, Data.SUB_STEP_1, levelDots[i][0], levelDots[i][1],
						g.TOP | g.LEFT, RC, false);
			}
			ChM.renderSubImage(g, Data.SUB_STEP_2, levelDots[level][0], levelDots[level][1],
					g.TOP | g.LEFT, RC, false);
			ChM.renderSubImage(g, Data.SUB_SOFTKEY_3, Game.SOFT_RIGHT, Game.SOFT_TOP, g.TOP | g.LEFT, RC,
					false);
			ChM.renderSubImage(g, Data.SUB_SOFTKEY_2, Game.SOFT_LEFT, Game.SOFT_TOP, g.TOP | g.LEFT, RC, false);
			break;

		case SC_TYPE_BRIEF:
			long Time;
			
			// Advances the shared animation frame once every ANIM_TIME ms, wrapping it at 1000.
			if (lastAnim + ANIM_TIME < (Time = System.currentTimeMillis())) {
				ChM.iAnimationIndex++;
				ChM.iAnimationIndex %= 1000;
				lastAnim = Time;
			}

			int ypos = H - itemH - 30;
			
			scroll = FontText.renderParseText(g, txt, parsed, scroll,
					new int[] { 0, itemH, W, H - itemH-15 }, FontText.AA_CC);

			// The new-bonus scene shows one static demo cell instead of the sliding row below.
			if (curScene == SCENE_NEWBONUS) {
				demo[0].draw(g, W / 2, H - itemH - 15);
				break;
			}

			// Demo row of LEVELS[level][0] cells. All but the last stand still, and the last
			// slides in from the right 3 px per frame. With 4 cells and W=176, the still ones sit
			// at 103, 88 and 73, and the sliding one starts at 191 and stops once it is at or
			// below 118, after 25 frames.
			switch (demState) {
			case DEM_MOVE:
				for (int i = 0; i < LEVELS[level][0] - 1; i++) {
					demo[LEVELS[level][0] - 2 - i].draw(g, W / 2 - 15
							* (1 + i) + 15 * (LEVELS[level][0] / 2), ypos);
				}
				demo[LEVELS[level][0] - 1].draw(g, oddPosition, ypos);

				oddPosition -= 3;
				if (oddPosition <= W / 2 + 15 * (LEVELS[level][0] / 2)) {
					demState = DEM_EXPLODE;
					ChM.iAnimationIndex = 0;
				}
				return;
				
			// Plays the death animation on every demo cell. When any call returns false, the demo
			// is rebuilt with a fresh colour and the slide starts again.
			case DEM_EXPLODE:
				boolean flag = true;
				for (int i = 0; i < LEVELS[level][0] - 1; i++) {
					if (!demo[LEVELS[level][0] - 2 - i].death(g, W / 2 - 15
							* (1 + i) + 15 * (LEVELS[level][0] / 2), ypos)) {
						flag = false;
					}
				}
				if (!demo[LEVELS[level][0] - 1].death(g, W / 2 + 15
						* (LEVELS[level][0] / 2), ypos)) {
					flag = false;
				}
				if (!flag) {
					demo = new Cell[LEVELS[level][0]];
					short col = (short) (Game.rnd(6) + 1);
					for (int t = 0; t < LEVELS[level][0]; t++) {
						demo[t] = new Cell(col, (short) 0);
					}
					demState = DEM_MOVE;
					oddPosition = W + 15;
				}
				return;
			default:
				return;
			}
			
		// Input box with the name typed so far; the letter grid is drawn below it.
		case SC_TYPE_ENTER:
			
			
			g.setColor(Data.COLOR_REGION);
			g.fillRect(W / 20, itemTop, W * 9 / 10, itemH);
			
			g.setColor(0x373421);
			g.drawRect(W / 20, itemTop, W * 9 / 10, itemH);
			
			// Draws only the bytes before nameInputCursor, so cleared or unused slots never
			// appear.
			FontText.renderText(g, nameInput, 0, nameInputCursor, W / 2,
					itemTop + itemH / 2, FontText.AA_CC);
			
			drawInput(g, 2 + W / 20, itemTop + itemH + 4, W * 9 / 10, itemH * (itemCnt + 1));
			break;
			
		case SC_TYPE_SCORE:
			// Each row shows "rank. name" on the left and the score on the right. The rank is i +
			// itemShift + 1, so it stays correct while scrolled.
			int dist = FontText.textHeight() + 2;
			
			for (int i = 0; i < itemMaxVis; i++) {
				FontText.renderText(g, FontText.concatTexts(FontText
						.stringToByte((i + itemShift+ 1) + "."),records[curItemX][i + itemShift].name,FontText.TCHAR_SPACE),
						W / 10, itemTop + dist * i, FontText.AA_LT);
				FontText.renderText(g, FontText
						.stringToByte(records[curItemX][i + itemShift].score
								+ ""), W - W / 10, itemTop + dist * i, FontText.AA_RT);
			}
			
			if (itemMaxVis < itemCnt) {
				int height = H - itemH * 2 - itemH;
				g.setColor(0x4E2B39);
				g.fillRect(W - 3, itemH * 2, 3, height);
				g.setColor(0xCB8B5C);
				g.fillRect(W - 3, itemH * 2 + height / itemCnt * itemShift, 3,
						height / itemCnt * itemMaxVis);
			}
			
			// The arrows mark that LEFT and RIGHT switch between the 6 tables.
			FontText.renderText(g,FontText.stringToByte("<"), W / 10, itemH,
					FontText.AA_RC);
			FontText.renderText(g,FontText.stringToByte(">"), W - W / 10, itemH,
					FontText.AA_LC);

			break;
		}
	}

	/**
	 * Per-frame logic for the current scene type. It consumes and clears key flags, then calls
	 * processSoft. The load and logo branches return first and never reach processSoft.
	 */
	public static void updateScene() {
		if (SC_DATA[curScene][0] == SC_TYPE_LOAD) {
			// Phase 0 loads fonts, phase 1 loads texts, and phases 2 to loadCnt + 1 call
			// nextLoadPhase. With setloadCnt(3), loadCnt is 5: nextLoadPhase runs for 0..4, and
			// loading finishes when curItem reaches 7.
			switch (curItem) {
			case 0:
				FontText.loadFonts("f");
				break;

			case 1:
				FontText.loadTexts("t");
				break;

			default:
				
				if (curItem > loadCnt + 1) {
					// An existing options store means this is not the first run: the options are
					// loaded, and the sound question is asked only if sound was on. On a first
					// run, default scores are written and the player picks a language.
					if (hasRS(Menu.RS_OPT)) {
						loadOpt();
						if (Data.isSoundOn) {
							setNextScene(SCENE_SOUND_QUERY);
						} else {
							setNextScene(SCENE_MAIN);
						}
					} else {
						// default high score table
						byte defaultName[] = { 26, 25, 21, 10, 35 ,14, -1, -1 };
						for (int i = 0; i < 6; i++) {
							for (int j = 0; j < 10; j++) {
								System.arraycopy(defaultName, 0, records[i][j].name, 0, defaultName.length);
								// Default scores run from 100 for the top entry (j=0) down to 10
								// for the tenth.
								records[i][j].score = 10 * (10 - j );
							}
						}
						setNextScene(SCENE_LANG);
					}
					return;

				}
				// curItem is also the progress value that drawLoadBar uses.
				instance.nextLoadPhase(curItem - 2);
				break;
			}
			curItem++;
			return;

		} else if (SC_DATA[curScene][0] == SC_TYPE_LOGO) {
			try {
				// The real canvas size replaces the 176x220 default set in run().
				W = instance.getWidth();
				H = instance.getHeight();
				long time = System.currentTimeMillis();
				// lastTime is 0 after constructScene, so the first image loads on the first frame.
				// The next one loads after LOGO_DELAY ms.
				if (time-lastTime > LOGO_DELAY) {
					
					// Images are loaded as /l0.png, /l1.png and so on. When the next one cannot be
					// created, the catch below moves on to the load scene.
					img = Image.createImage("/l" + curItem + ".png");
					curItem++;
					lastTime = time;
					}
				return;
				
			} catch (Exception ex) {
				setNextScene(SCENE_LOAD);

			}

		} else if (SC_DATA[curScene][0] == SC_TYPE_LIST) {
			// UP from the top visible row scrolls up. From row 0 it wraps to the last row. With
			// itemCnt=8 and itemMaxVis=7, UP from row 0 gives curItem=7 and itemShift=1.
			if (keys[UP]) {
				keys[UP] = false; 
				
				if (curItem <= itemShift) {
					
					if (itemShift > 0) { 
						itemShift--;
						curItem --;} else {
						curItem = itemCnt - 1;
						itemShift = Math.max(itemCnt - itemMaxVis, 0);
						}
					
					} else if (curItem > 0) {
					curItem--;
					}
				
			} else if (keys[DOWN]) {
				keys[DOWN] = false;

				// DOWN moves inside the window, scrolls when at the bottom of the window, and
				// wraps to row 0 with no shift at the end of the list.
				if (curItem < itemMaxVis + itemShift - 1) {
					if (curItem < itemCnt - 1) {
						curItem++;	}
					else {
						curItem = 0;
						}
					
				} else if (itemShift < itemCnt - itemMaxVis) {
					itemShift++;
					curItem++;
				} else {
					curItem = 0;
					itemShift = 0;
				}
			}
		} else if (SC_DATA[curScene][0] == SC_TYPE_SCORE) {
			// LEFT and RIGHT cycle the table index through 0..5 and reset scrolling. UP and DOWN
			// scroll itemShift through 0..10-itemMaxVis, wrapping at both ends.
			if (keys[RIGHT])
			{
				itemShift = 0;
				curItemX++;
				if (curItemX > 5)
					curItemX-=6;
				keys[RIGHT] = false;
			} else if (keys[LEFT])
			{
				itemShift = 0;
				curItemX--;
				if (curItemX < 0)
					curItemX+=6;
				keys[LEFT] = false;
			} else if (keys[UP])
			
			{
				itemShift--;
				if (itemShift < 0)
					itemShift = 10 - itemMaxVis;
				keys[UP] = false;
			} else if (keys[DOWN])
			{
				itemShift++;
				if (itemShift > 10-itemMaxVis)
					itemShift = 0;
				keys[DOWN] = false;
			}			
		} else if (SC_DATA[curScene][0] == SC_TYPE_MAP) {
			// DOWN moves to a lower level and UP to a higher one, bounded by 0 and
			// maxVisitedLevel.
			if (keys[DOWN]) {
				keys[DOWN] = false;
				if (level > 0) { level--;
				}
			}
			if (keys[UP]) {
				keys[UP] = false;
				if (level < maxVisitedLevel) { level++;
				}
			}
		} else if (SC_DATA[curScene][0] == SC_TYPE_ENTER) {
			// Fire on the bottom-right cell erases the last letter. Fire anywhere else appends the
			// alphabet character at grid index curItem*6 + curItemX, at most 8 of them.
			if (keys[FIRE] ) {
				keys[FIRE] = false;
				// the last cell of the grid works as backspace
				if (curItem == itemCnt - 1 && curItemX == itemCntX - 1) {
					
					if (nameInputCursor > 0) { 
						// When all 8 slots are full, the cursor only steps back. The letter in
						// slot 7 is then hidden by the draw range and overwritten by the next
						// letter typed.
						if (nameInputCursor < nameInput.length) {
						nameInput[nameInputCursor] = -1;
						}
						nameInputCursor--;
					}
				}
 else {
					
					if (nameInputCursor < nameInput.length) {
						nameInput[nameInputCursor] = FontText.textByIndex(Data.T_ALPHABET,FontText
								.curLang)[curItem * 6 + curItemX];
						nameInputCursor++;
						
					}
				}
				return;
			}
			
			// LEFT from the backspace cell jumps to the last letter of its row. For row 4 this is
			// 26 - 24 - 1 = column 1, which is letter index 25.
			if (curItem == itemCnt - 1 && curItemX == itemCntX - 1
						&& keys[LEFT]) {
					keys[LEFT] = false;
					curItemX = NUM_SYMB - curItem * 6 - 1;
				} else {	

					if (keys[LEFT]) {
						keys[LEFT] = false;
						
						curItemX--;
						if (curItemX < 0) {
							curItemX = itemCntX - 1;
						}
					}
					if (keys[RIGHT]) {
						keys[RIGHT] = false;
						
						curItemX++;
						if (curItemX >= itemCntX) {
							curItemX = 0;
						}
					}
					if (keys[UP]) {
						keys[UP] = false;
						
						curItem--;
						if (curItem < 0) {
							curItem = itemCnt - 1;
						}
					}
					if (keys[DOWN]) {
						keys[DOWN] = false;
						
						curItem++;
						if (curItem >= itemCnt) {
							curItem = 0;
						}
					}
					// A move onto one of the empty cells past the letters snaps to the backspace
					// cell. For example, row 4 column 2 is index 26, which is at least NUM_SYMB.
					if (curItem * 6 + curItemX >= NUM_SYMB) {
						curItem = itemCnt - 1;
						curItemX = itemCntX - 1;
					}
				

			}
		}

		processSoft();
	}

	/**
	 * RIGHT soft goes to column 5 of the scene row. LEFT soft or fire first handles the special
	 * scenes, then goes to the list item's target or to column 6. The early-return branches leave
	 * flags set, because setNextScene clears every flag through resetKeys.
	 */
	public static void processSoft() {
		if (keys[SOFT_R]) {
			if (curScene == SCENE_SOUND_QUERY) {
				Data.isSoundOn = false;
				setNextScene(SCENE_MAIN);
				return;
			}
			keys[SOFT_R] = false;
			setNextScene(SC_DATA[curScene][5]);
		} else if (keys[SOFT_L] || keys[FIRE]) {
			keys[FIRE] = false;
			keys[SOFT_L] = false;
			if (curScene == SCENE_SOUND_QUERY) {
				Data.isSoundOn = true;
				setNextScene(SCENE_MAIN);
				return;
			}
			if (curScene == SCENE_LANG) {
				// The language list has one row per language, so the selected row is the language
				// index.
				FontText.curLang = curItem;
				if (hasRS(Menu.RS_OPT)) {
					setNextScene(SCENE_MAIN);
				} else {
					setNextScene(SCENE_SOUND_QUERY);
				}
				return;
			}
			// Row 0 toggles sound, row 1 toggles vibration, and any other row opens the language
			// list. Options are saved after each press.
			if (curScene == SCENE_OPTIONS) {
				if (curItem == 0) {
					Data.isSoundOn = !Data.isSoundOn;
				} else if (curItem == 1) {
					Data.isVibraOn = !Data.isVibraOn;
				} else {
					setNextScene(SCENE_LANG);
				}
				saveOpt();
				return;
			}
			if (curScene == SCENE_EXIT_QUERY) {
				try {
					Mid.ins.destroyApp(true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return;
			}
			// On list scenes the target comes from the odd half of the selected pair. The pair (2,
			// 11) in itemList[0], for example, leads to SCENE_GAME_TYPE.
			int next = SC_DATA[curScene][6];
			if (SC_DATA[curScene][0] == SC_TYPE_LIST) {
				next = curList[curItem * 2 + 1];
			}
			setNextScene(next);
		}
	}

	
 	private static final int BUTT_DIST = 4;
	/**
	 * Pixel positions of the 25 level dots on the map image, indexed by level.
	 */
	private static final int  levelDots[][] = {
	    { 85, 191 },
	    { 65, 191 }, { 47, 187 }, { 32, 178 }, { 25, 165 }, { 42, 143 },
	    { 61, 140 }, { 78, 143 }, { 97, 144 }, { 114, 139 }, { 78, 116 }, { 60, 116 }, { 42, 116 }, { 29, 106 }, { 51,
	    101 }, { 68, 95 }, { 86, 90 }, { 101, 83 }, { 115, 79 }, { 129, 72 }, { 93, 62 }, { 102, 52 }, { 100, 40 }, { 89, 32 }, { 76, 31 }
	};
	
	
	/**
	 * Lays out a 6-column grid inside the clip. With w=158 each cell is 158/6 - 4 = 22 px wide on
	 * a 26 px step; with h = 6 * itemH = 120 and 5 rows each row is 24 px high.
	 */
	private static void drawInput(Graphics g, int x, int y, int w, int h) {
		
		g.setClip(x, y, w, h);
		
		int cellX = w / itemCntX - BUTT_DIST;
		int cellY = h / itemCnt;
		
		for (int j = 0; j < itemCnt; j++) {
			for (int i = 0; i < itemCntX; i++) {
				if (j * 6 + i < NUM_SYMB) {
					drawButton(g, x + (cellX + BUTT_DIST) * i, y + cellY * j,
							(j == curItem) && i == curItemX, cellX,
							FontText.textByIndex(Data.T_ALPHABET,FontText.curLang), j * 6
									+ i);
				}
			}
		}
		// The backspace cell shows the last character of the alphabet text.
		drawButton(g, x + (cellX + BUTT_DIST) * (itemCntX - 1), y + cellY
				* (itemCnt - 1), (itemCnt - 1) == curItem
				&& (itemCntX - 1) == curItemX, cellX, FontText
				.textByIndex(Data.T_ALPHABET, FontText.curLang), FontText
				.textByIndex(Data.T_ALPHABET, FontText.curLang).length - 1);
	}

	/**
	 * Draws a button labelled with the single character at position num of txt.
	 */
	private static void drawButton(Graphics g, int x, int y, boolean active,
			int w, byte[] txt, int num) {
		g.setClip(x, y, w, itemH);
		
		g.setColor(active ? Data.COLOR_BUTTON_BCKG_ACT : Data.COLOR_BUTTON_BCKG_PAS);
		g.fillRect(x, y, w, itemH);
		
		g.setColor(active ? Data.COLOR_BUTTON_STROKE_ACT : Data.COLOR_BUTTON_STROKE_PAS);
		g.drawRect(x, y, w-1, itemH-1);
		
		FontText.renderText(g,txt, num, num + 1, x + w / 2, y + itemH / 2, FontText.AA_CC);
	}

	/**
	 * Draws a button labelled with the whole text at index txt.
	 */
	private static void drawButton(Graphics g, int x, int y, boolean active,
			int w, int txt) {
		
		g.setClip(x, y, w, itemH);
		
		g.setColor(active ? Data.COLOR_BUTTON_BCKG_ACT : Data.COLOR_BUTTON_BCKG_PAS);
		g.fillRect(x, y, w, itemH);
					
		g.setColor(active ? Data.COLOR_BUTTON_STROKE_ACT : Data.COLOR_BUTTON_STROKE_PAS);
		g.drawRect(x, y, w - 1, itemH - 1);
		
		FontText.renderText(g, txt, x + w / 2, y + itemH / 2, FontText.AA_CC);
	}

	/**
	 * The briefing header shows the text followed by the 1-based level number. The new-bonus
	 * header picks the bonus name by offsetting T_BONUS_HOR with LEVELS[level][2] - 1.
	 */
	private static void drawHeader(Graphics g, int header) {
		
		g.setClip(0, 0, W, itemH);
		
		g.setColor(Data.COLOR_HEADER_BCKG);
		g.fillRect(0, 0, W, itemH);
		
		g.setColor(Data.COLOR_HEADER_STROKE);
		g.drawRect(0, 0, W - 1, itemH - 1);

		if (curScene == SCENE_BRIEFING) {

			FontText.renderText(g, FontText.concatTexts(FontText.textByIndex(
					header, FontText.curLang), FontText
					.stringToByte((level+1) + ""), FontText.TCHAR_SPACE), W / 2, 0, FontText.AA_CT);
		} else if (curScene == SCENE_NEWBONUS) {

			FontText.renderText(g, Data.T_BONUS_HOR+LEVELS[level][2]-1, W / 2, 0,
					FontText.AA_CT);
		} else {
			FontText.renderText(g, header, W / 2, 0, FontText.AA_CT);
		}
	}

	/**
	 * Table index divided by 3 picks the game-type title (0-2 lines, 3-5 jewels), and index modulo
	 * 3 picks the difficulty. This matches the mode computed in setNextScene.
	 */
	private static void drawHighHeader(Graphics g) {
		g.setClip(0, 0, W, itemH * 2);
		
		g.setColor(Data.COLOR_HEADER_BCKG);
		g.fillRect(0, 0, W, itemH * 2);
		
		g.setColor(Data.COLOR_HEADER_STROKE);
		g.drawRect(0, 0, W - 1, itemH * 2 - 1);

		if (curItemX / 3 > 0) {
			FontText.renderText(g, Data.T_GAME_JEWELS, W / 2, 0, FontText.AA_CT);
		} else {
			FontText.renderText(g, Data.T_GAME_LINES, W / 2, 0, FontText.AA_CT);
		}
		switch (curItemX % 3) {
		case 0:
			FontText.renderText(g, Data.T_DIFFICULTY_EASY, W / 2, itemH, FontText.AA_CT);

			break;
		case 1:
			FontText.renderText(g, Data.T_DIFFICULTY_AVERAGE, W / 2, itemH, FontText.AA_CT);

			break;
		case 2:
			FontText.renderText(g, Data.T_DIFFICULTY_HARD, W / 2, itemH, FontText.AA_CT);

			break;
		}
	}
	
	
	/**
	 * Lets the splash image be drawn only on the first load frame after constructScene resets it.
	 */
	static private boolean rendered = false;
	public static void drawLoadBar(Graphics g) {
	
		// the splash image is drawn only once, then replaced
		if (!rendered){
			g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
			rendered = true;
			try{
				img = Image.createImage("/42.png");
			}
			catch(Throwable th){};
		}
		
		
		g.setColor(0xA95E3C);
		// The bar grows with the phase count. With loadCnt=0, phase 1 fills W*1/2 = 88 px on a 176
		// px screen.
		g.fillRect(0, H - itemH / 2 + 6, W * curItem / (loadCnt + 2), 4);
	}

	/**
	 * The clip and rectangle extend past the bottom of the screen, so the bar is cut at H by the
	 * canvas.
	 */
	public static void drawSoftBar(Graphics g, int softL, int softR) {
		g.setClip(0, H - itemH, W, H);
		g.setColor(Data.COLOR_SOFT_BCKG);
		g.fillRect(0, H - itemH, W, H);
		g.setColor(Data.COLOR_SOFT_STROKE);
		g.drawRect(0, H - itemH, W - 1, H - 1);

		if (softL != -1) {
			drawSoftL(g, softL);
		}

		if (softR != -1) {
			drawSoftR(g, softR);
		}
	}

	public static void drawSoftL(Graphics g, int softL) {
		FontText.renderText(g, softL, 0, H, FontText.AA_LB);
	}

	public static void drawSoftR(Graphics g, int softR) {
		FontText.renderText(g, softR, W, H, FontText.AA_RB);
	}


	/**
	 * The 2 extra phases are fonts and texts, which updateScene loads before any phase passed
	 * here.
	 */
	public static void setloadCnt(int phaseCnt) {
		loadCnt = phaseCnt + 2;
	}

	
	/**
	 * Highest level reached; it is persisted with the options and limits map navigation.
	 */
	public static int maxVisitedLevel = 0;
	/**
	 * Level shown on the map and briefing. It is set to -42 when a game starts from the difficulty
	 * choice or is replayed from level end. setNextScene checks Game.gameLevel against the same
	 * value before offering a high score entry.
	 */
	public static int level = 0;
	protected static short diff;
	protected static int bonusProbability;
	/**
	 * One row per level. Column 0 is the demo row length. Column 2 selects a bonus, and a non-zero
	 * value sends the briefing to the new-bonus scene. Columns 4 and 3 are the two numbers placed
	 * into the briefing text.
	 */
	protected static final int[][] LEVELS = {   { 4, -1, 0, 120, 60, 0 },
																			{ 4, 30, 1, 180, 130, 120, 0 },
			                                { 4, 30, 2, 180, 130, 120, 0 },
			                                { 4, 30, 3, 180, 130, 120, 0 },
			                                { 4, 30, 4, 180, 130, 120, 0 },
			                                { 4, 15, 5, 180, 130, 120, 0 },
			                             { 4, 40, 0, 240, 200, 180, 0 },
			                   { 4, 20, 0, 240, 200, 180, 0 },
			                   { 5, -1, 0, 180, 100, 120, 0 },
			                   { 5, 40, 0, 240, 250, 180, 0 },
			                   { 5, 40, 0, 280, 275, 180, 0 },
			                   { 5, 20, 0, 280, 300, 180, 0 },
			                   { 5, 20, 0, 300, 325, 200, 0 },
			                   { 5, 20, 0, 300, 350, 200, 0 },
			                   { 5, 13, 0, 340, 375, 220, 0 },
			                   { 5, 13, 0, 340, 400, 240, 0 },
			                   { 6, -1, 0, 310, 200, 250,0 },
			                   { 6, 40, 0, 240, 275, 180, 0 },
			                   { 6, 40, 0, 260, 300, 200, 0 },
			                   { 6, 20, 0, 280, 325, 220, 0 },
			                   { 6, 20, 0, 280, 350, 220, 0 },
			                   { 6, 13, 0, 280, 375, 220,  0 },
			                   { 6, 13, 0, 290, 400, 230, 0 },
			                   { 7, 40, 0, 310, 425, 250, 0 },
			                   { 7, -1, 0, 360, 250, 300,  0 } 
			                };
	/**
	 * Six tables of 10 entries, each kept in descending score order. The table index is the game
	 * mode computed in setNextScene.
	 */
	private static Record[][] records = new Record[6][10];
	/**
	 * Name being typed: up to 8 character bytes, with -1 in slots not in use.
	 */
	private static byte[] nameInput = { -1, -1, -1, -1, -1, -1, -1, -1 };
	private static int nameInputCursor = 0;
	private static Cell[] demo;


	/**
	 * When true, the next switch to the main menu skips its sound once and clears the flag.
	 */
	private static boolean muteOnce = false;
	
	
	/**
	 * A high score entry: an 8-byte name and a score.
	 */
	private class Record {

		public byte[] name = {-1,-1,-1,-1,-1,-1,-1,-1};
		public long score = 0;

		Record(byte[] n, long s) {
			System.arraycopy(n, 0, name, 0, n.length);
			score = s;
		}

		/**
		 * Copies the other record's bytes, so the two records stay independent while entries are
		 * shifted down the table.
		 */
		public void Replace(Record rhs) {
			System.arraycopy(rhs.name, 0, name, 0, rhs.name.length);
			score = rhs.score;
		}

		/**
		 * Stores the given array itself, not a copy. constructScene allocates a fresh nameInput
		 * for each name entry, so the next entry does not change a stored name.
		 */
		public void Replace(byte[] Name, long score) {
			this.name = Name;
			this.score = score;
		}
	}

	/**
	 * Time of the last animation frame step on briefing scenes; ANIM_TIME is the step length in
	 * ms.
	 */
	private static long lastAnim = 0;
	private static final long ANIM_TIME = 90;

	/**
	 * Demo states. Before constructScene sets DEM_MOVE, the initial DEM_APPEAR draws nothing
	 * beyond the text.
	 */
	public static final int DEM_APPEAR = 1;
	public static final int DEM_MOVE = 2;
	public static final int DEM_EXPLODE = 3;


	private static int demState = DEM_APPEAR;
	/**
	 * x position of the sliding demo cell. W is still 0 when this runs, so constructScene resets
	 * it to W + 15 for each briefing.
	 */
	private static int oddPosition = Menu.W + 15;

	public static final String RS_GAME = "qlines.save";
	public static final String RS_OPT = "qlines.save.opt";

	

	/**
	 * Order matters. curScene still names the scene being left until the last line, so every check
	 * on curScene reads the old scene's choices, such as the selected row, before constructScene
	 * resets curItem.
	 */
	public static void setNextScene(int scene)  { 
		
		resetKeys();
		
		if (scene == SCENE_MORE) {
			try {
				// Uses the SiteURL application property when set, otherwise a built-in address.
				// The app exits after the platform request.
				String query = Mid.ins.getAppProperty("SiteURL");
				if (query == null)
				{
					query = "http://wap.moregames.example";
				}
				Mid.ins.platformRequest(query);
				Mid.ins.destroyApp(true);
				return;
			}
			catch(Exception e){ e.printStackTrace(); return; }
			
		}
		// Entering the main menu plays sound 0 unless muteOnce is set; entering any other scene
		// stops all sounds.
		if (scene == SCENE_MAIN) {
			if (muteOnce) {
				muteOnce = false;
			} else {
					Snd.sndPlay(0);}
			
			} 
			else Snd.stopAllSounds();

		if (curScene == SCENE_OPTIONS || curScene == SCENE_LANG)
			saveOpt();
		
		// The game-type row chooses the bonus setting: row 0 stores -1 and row 1 stores 100.
		if (curScene == SCENE_GAME_TYPE) {
			switch (curItem) {
			case 0:
				bonusProbability = -1;
				break;
				
			case 1:
				bonusProbability = 100;
				break;
				
			}
		}
		
	
		
		if (curScene == SCENE_DIFF) {
			diff = (short) curItem;
			level = -42;
		}

		// A briefing whose level brings a bonus shows the new-bonus scene before the game.
		if (curScene == SCENE_BRIEFING) {
			if (LEVELS[level][2] != 0 && scene == SCENE_GAME) {
				scene = SCENE_NEWBONUS;
			}
		}
		
		// Mode = (BallsInRow - 4), plus 3 when bonuses are on. BallsInRow=5 with
		// bonusProbability=100 gives table 4. A score above that table's tenth entry opens name
		// entry.
		if (scene == SCENE_LEVEL_END && Game.gameLevel == -42) {
			int mode = (Game.BallsInRow-4) + ((Game.bonusProbability == -1) ? 0 : 3);
			if (Game.score > records[mode][9].score) {
				scene = SCENE_ENTER;
				Snd.sndPlay(2);
			}
		}
				
		
		// Replaying from the level-end scene keeps the finished game's difficulty and bonus
		// setting.
		if (curScene == SCENE_LEVEL_END && scene == SCENE_GAME) {
			diff = (short) (Game.BallsInRow - 4);
			level = -42;
			bonusProbability = Game.bonusProbability;
		}

		if (scene == SCENE_HIGHSCORE) {
			if (curScene == SCENE_ENTER) {

				// Clears the slots after the cursor, so a letter from a deleted and retyped
				// position cannot stay behind.
				for (int i = nameInputCursor; i < 8; i++) {
				
					nameInput[i] = -1;
				}
				
				int mode = (Game.BallsInRow-4) + ((Game.bonusProbability == -1) ? 0 : 3);
				curItemX = mode;
				
				// shift lower scores down and insert the new one
				int i = records[mode].length-2;
				// Insertion into the sorted table. Against the defaults 100..10, a score of 55
				// shifts the entries at 8 down to 5 one place lower, stops at 60, and is written
				// at index 5. An equal score is placed below the existing ones.
				for (; i >= 0 && records[mode][i].score < Game.score; i--) {
					records[mode][i+1].Replace(records[mode][i]);
				}
				records[mode][i+1].Replace(nameInput, Game.score);

				saveOpt();
				
			} else {
				curItemX = 0;
			}
		}

		
		// A target of -1, such as fire on the help scene, keeps the current scene; the keys and
		// side effects above have still been applied.
		if (scene == -1)
			return;
		
		// Scenes 18 to 21 (level end, done, fail, final) play sound 4.
		if (scene >= SCENE_LEVEL_END && scene <= SCENE_FINAL) {
				Snd.sndPlay(4);}
		
		constructScene(scene);
		curScene = scene;
	}

	/**
	 * Copies header and soft-key texts from the scene row, then resets the fields that the scene
	 * type uses.
	 */
	public static void constructScene(int scene) {
		short[] data = SC_DATA[scene];
		int type = data[0];
		header = data[1];
		softL = data[2];
		softR = data[3];
	
		switch (type) {
		case SC_TYPE_GAME:
			// SCENE_GAME starts a new game at level; SCENE_CONTINUE, the other game-type scene,
			// resumes.
			if (scene == SCENE_GAME) {
				instance.newGame(level);
			} else {
				instance.resumeGame();
			}
			break;
		case SC_TYPE_LOGO:
			curItem = 0;
			lastTime = 0;

			break;
		case SC_TYPE_LOAD:
			
			curItem = 0;
			
			try{
				img = null;
				
				img = Image.createImage("/splash.png");
				rendered = false;
			}
			catch (Exception e) {e.printStackTrace();} 

			break;

		case SC_TYPE_LIST:
			itemTop = itemH;
			curItem = 0;
			itemShift = 0;
			// Builds two entries per language, both -10 - n for language n. processSoft handles
			// the language scene before it would read the target entry.
			if (data[8] == -1) {
				// language list
				curList = new int[FontText.getLangCnt() * 2];
				for (int i = 0; i < curList.length; i++) {
					curList[i] = -10 - i/2;
				}
			} else {
				curList = itemList[data[8]];
				// When a saved game exists, the main menu uses the next itemList row, whose first
				// pair leads to SCENE_CONTINUE.
				if (Menu.hasRS(Menu.RS_GAME) && scene == SCENE_MAIN)
					curList = itemList[data[8] + 1];
						}
					
			itemCnt = curList.length / 2;
			// Fits as many 23 px rows as the space between header and soft bar allows, then
			// centres them vertically. With H=220 and 7 items: (220-20-20)/23 = 7 rows, and
			// itemTop = 110 - 161/2 = 30.
			itemMaxVis = Math.min(itemCnt, (H - itemH - itemTop) / (itemH + 3));
			itemTop = H/2 - itemMaxVis * (itemH + 3)/2;
			break;

		case SC_TYPE_TEXT:

			parsed = FontText.parseText(data[7], W);
			break;

		case 3:
			break;
			
		case SC_TYPE_MAP:
			// The map opens on the highest level reached.
			level = maxVisitedLevel;
			
			break;
		case SC_TYPE_BRIEF:
			if (scene == SCENE_BRIEFING) {
				
				// Builds the mission text from three texts and the level's numbers, separated by
				// new lines, then parses it to the screen width.
				byte[] result = FontText.concatTexts(FontText.textByIndex(Data.T_MISSION_GET,FontText.curLang), FontText.stringToByte(LEVELS[level][4] +""), FontText.TCHAR_SPACE);
				byte[] part2 = FontText.concatTexts(FontText.textByIndex(Data.T_MISSION_POINTS,FontText.curLang), FontText.stringToByte(LEVELS[level][3] +""), FontText.TCHAR_SPACE);
				result = FontText.concatTexts(result, part2, FontText.TCHAR_NEW_LINE);
				txt = FontText.concatTexts(result, FontText.textByIndex(Data.T_MISSION_SECONDS,FontText.curLang), FontText.TCHAR_NEW_LINE);
				

				parsed = FontText.parseText(txt, 0, txt.length, W);

			    
				// The demo row uses one colour for all of its cells.
				demo = new Cell[LEVELS[level][0]];
				short col = (short) (Game.rnd(6) + 1);
				for (int t = 0; t < LEVELS[level][0]; t++) {
					demo[t] = new Cell(col, (short) 0);
				}
				demState = DEM_MOVE;
				oddPosition = W + 15;
			} else if (scene == SCENE_NEWBONUS) {
				// Shows the description of the level's bonus and a single demo cell carrying it. A
				// BONUS_ANY cell is shown selected.
				txt =  FontText.textByIndex(Data.T_BONUS_HOR_DESCR+LEVELS[level][2]-1,FontText.curLang);
				parsed = FontText.parseText(txt, 0, txt.length, W);
				demo = new Cell[1];
				demo[0] = new Cell((short) (Game.rnd(6) + 1), (short) LEVELS[level][2]);
				if (demo[0].bonus == Cell.BONUS_ANY)
					demo[0].selected = true;
			}
			break;
		case SC_TYPE_ENTER:
				curItem = 0;
				curItemX = 0;
				
				// Reserves space above the grid for the input box. With H=220 and itemH=20,
				// itemTop = 110 - 80 + 6 = 36.
				itemTop = H/2 - itemH*4 + 6;
				itemCnt = 5;
				itemCntX = 6;
				// A new array, so a name already stored by Record.Replace keeps its own bytes.
				nameInput = new byte[8];
				nameInput[0] = -1;
				nameInput[1] = -1;
				nameInput[2] = -1;
				nameInput[3] = -1;
				nameInput[4] = -1;
				nameInput[5] = -1;
				nameInput[6] = -1;
				nameInput[7] = -1;
				
				nameInputCursor = 0;
		
			break;
			
		case SC_TYPE_SCORE:
			itemTop = 2*itemH;
			itemShift = 0;
			
			itemCnt = 10;
			// The number of rows is limited by the text height and never exceeds 10, the table
			// length.
			itemMaxVis = Math.min(10, (H - itemH - itemTop) / (FontText.textHeight() + 2));
			itemTop = H/2 + 2 + itemH - itemMaxVis * (itemH + 3)/2;
			break;
		}
	}


	/**
	 * Reads the layout written by saveOpt: sound, vibration, language byte, maxVisitedLevel, then
	 * 60 records of 8 name bytes and a long score. A failure partway leaves the values read so far
	 * in place.
	 */
	public static void loadOpt() {
		DataInputStream dis = recordGet(Menu.RS_OPT);

		try {
			Data.isSoundOn = dis.readBoolean();
			Data.isVibraOn = dis.readBoolean();
			FontText.curLang = dis.readByte();
			maxVisitedLevel = dis.readInt();

			for (short i = 0; i < 6; i++) {
				for (short j = 0; j < 10; j++) {
					for (short k = 0; k < 8; k++) {
						records[i][j].name[k] = dis.readByte();
					}
					records[i][j].score =  dis.readLong();
				}
			}

			dis.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the whole options image each time and replaces record 1 of the store; the field order
	 * must stay in step with loadOpt.
	 */
	public static void saveOpt() {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeBoolean(Data.isSoundOn);
			dos.writeBoolean(Data.isVibraOn);
			dos.writeByte(FontText.curLang);
			dos.writeInt(maxVisitedLevel);
			for (short i = 0; i < 6; i++) {
				for (short j = 0; j < 10; j++) {
					for (short k = 0; k < 8; k++) {
						dos.writeByte(records[i][j].name[k]);
					}
					dos.writeLong(records[i][j].score);
				}
			}
			Menu.recordSet(bas, RS_OPT);
			dos.close();
			bas.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only record id 1 is read. Any failure, including a missing store, prints the error and
	 * returns null.
	 */
	private static final DataInputStream recordGet(String recordName) {
		try {
			RecordStore rs = RecordStore.openRecordStore(recordName, false);

			byte[] data = rs.getRecord(1);

			rs.closeRecordStore();

			return new DataInputStream(new ByteArrayInputStream(data));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Opens without creating, so the store exists exactly when the open succeeds.
	 */
	public static final boolean hasRS(String recordName) {
		try {
			RecordStore rs = RecordStore.openRecordStore(recordName, false);
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static final void delRS(String recordName) {
		try {
			RecordStore.deleteRecordStore(recordName);
		} catch (Exception e) {}
	}

	/**
	 * Tries to overwrite record 1 and falls back to addRecord when that fails, as on the first
	 * save into a new store. Returns true only if the store was opened, written and closed.
	 */
	public static boolean recordSet(ByteArrayOutputStream baos, String recordName) {
		boolean result = false;
		try {
			RecordStore rs = RecordStore.openRecordStore(recordName, true);

			try {
				rs.setRecord(1, baos.toByteArray(), 0, baos.size());
						} 
			
			catch (Exception ex2) {
				// no record yet: create it
				rs.addRecord(baos.toByteArray(), 0, baos.size());
			
				ex2.printStackTrace();
			}
			rs.closeRecordStore();
			result = true;
		} 
		
		
		catch (Exception ex1) {
			ex1.printStackTrace();
		}
		
		return result;
	}

	
	/**
	 * Reports whether a resource with this name is bundled, closing the stream it opened.
	 */
	public static boolean fileExist(String filename) {
		boolean result = false;
		try {
			InputStream in = Mid.ins.getClass().getResourceAsStream(filename);

			if (in != null) {
				result = true;
				in.close();
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}
	
	
	private boolean running;
	public static int W;
	public static int H;
	/**
	 * Full-screen clip rectangle passed to ChM.renderSubImage.
	 */
	protected static int RC[];
	
	/**
	 * Menu lists are built first, because constructScene reads itemList. The 176x220 default size
	 * holds until the logo scene reads the real canvas size. After that the loop only requests
	 * repaints, and all work happens in paint.
	 */
	public void run() {
		
			createSceneInfo();
			
			W = 176;
			H = 220;
						
			RC = new int[] {0,0,W,H};
			
			setNextScene(SCENE_LOGO);
			// Raised only after the logo scene is constructed, so paint never sees uninitialised
			// scene state.
			this.running = true;
			while(true) {
				
				this.repaint();
				try {
					Thread.sleep(20);
				} catch (Exception e) {}
			}
		
	}
	
	/**
	 * Builds the menu lists. They include a (6, 22) pair leading to SCENE_MORE only when the
	 * MoreGamesOn property is exactly "true"; when it is missing or has any other value, that pair
	 * is left out.
	 */
	private static void createSceneInfo() {
		
	    String moreGames = Mid.ins.getAppProperty("MoreGamesOn");
	    
	    

	    boolean moreGamesOn = true;

	    if (moreGames == null)
	    {
	      moreGamesOn = false;
	    }
	    else if (!moreGames.equals("true"))
	    {
	      moreGamesOn = false;
	    }

	    if (moreGamesOn){
			itemList = new int[][] {
					{ 36, 13, 2, 11, 40, 14,
						3, 6, 6, 22, 5, 2,
						4, 1, 7, 7 },
						{ 8, 9, 36, 13, 2, 11,
						40, 14, 3, 6, 6, 22, 5, 2,
						4, 1, 7, 7},
					{ -2, -1, -3, -1, 14, -1 },
					{ 34, 12, 35, 12 },
					{ 18, 8, 19, 8, 20, 8 } };
	    }
	    else {
	    	itemList = new int[][] {
					{ 36, 13, 2, 11, 40, 14,
						3, 6, 5, 2,
						4, 1, 7, 7 },
						{ 8, 9, 36, 13, 2, 11,
						40, 14, 3, 6, 5, 2,
						4, 1, 7, 7},
					{ -2, -1, -3, -1, 14, -1 },
					{ 34, 12, 35, 12 },
					{ 18, 8, 19, 8, 20, 8 } };
	    	
	    }
	    
	    

	    try
	    {
	      Thread.sleep(100L);
	    }
	    catch (Exception e)
	    {
	    }
	}
	
	/**
	 * Allocates a fresh D x D cell grid, then reads the game fields in the exact order saveGame
	 * writes them. A read failure leaves the rest at defaults. The image in ChM.img[1] is then
	 * chosen by BallsInRow.
	 */
	public void loadGame() {
		DataInputStream dis = recordGet(Menu.RS_GAME);

		try {
			Game.cells = new Cell[Game.D][Game.D];
			for (short i = 0; i < Game.D; i++) {
				for (short j = 0; j < Game.D; j++) {
					Game.cells[i][j] = new Cell((short) 0, (short) 0);
				}
			}
			
			System.gc();
			Game.drawingmode = dis.readShort();
			Game.BonusMode = dis.readBoolean();
			// The stored value is elapsed play time. Stored 30000 ms gives startGameTime = now -
			// 30000, so the clock resumes at 30 s.
			Game.startGameTime = System.currentTimeMillis() - dis.readLong();
			Game.score = dis.readLong();
			
			Game.selectionX = dis.readShort();
			Game.selectionY = dis.readShort();
			Game.chosenX = dis.readShort();
			
			Game.chosenY = dis.readShort();
			Game.ballsOnField = dis.readInt();
			Game.direction = dis.readShort();
			Game.anim_tact = dis.readInt();

			for (short i = 0; i < Game.D; i++) {
				for (short j = 0; j < Game.D; j++) {
					Game.cells[i][j].color = dis.readShort();
					Game.cells[i][j].bonus = dis.readShort();
					// A true flag means two more shorts follow: the next colour and next bonus of
					// the cell.
					if (dis.readBoolean()) {
						Game.cells[i][j].setNext(dis.readShort(), dis
								.readShort());
					}
					Game.cells[i][j].wave = dis.readShort();

					Game.cells[i][j].refresh = dis.readBoolean();
					Game.cells[i][j].selected = dis.readBoolean();
				}
			}

			Game.BallsInRow = dis.readInt();
			Game.bonusProbability = dis.readInt();
			
			Game.uniqBonus = dis.readInt();
			Game.timeTotal = dis.readInt();
			Game.scoreTotal = dis.readInt();
			Game.gameLevel = dis.readInt();

			// Timers restart from now, so time spent outside the game does not count as an
			// animation or click delay.
			Game.prevAnim = Game.prevClick = System.currentTimeMillis();

			dis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		switch(Game.BallsInRow) {
		case 4:
			try{ChM.img[1] = Image.createImage("/1.png");
			} catch (Exception e) {e.printStackTrace();}
			break;
		case 5:
		try{ChM.img[1] = Image.createImage("/1b.png");
		} catch (Exception e) {e.printStackTrace();}
			break;
		case 6:
			try{ChM.img[1] = Image.createImage("/1c.png");
	
			} catch (Exception e) {e.printStackTrace();}
			break;
		case 7:
			try{ChM.img[1] = Image.createImage("/1d.png");
			} catch (Exception e) {e.printStackTrace();}
			break;
		
		default:
			break;
		}
		
	}

	/**
	 * Writes the layout loadGame expects: header fields, every cell of the grid row by row, then
	 * the mode and total fields.
	 */
	public void saveGame() {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeShort(Game.drawingmode);
			dos.writeBoolean(Game.BonusMode);
			dos.writeLong(System.currentTimeMillis() - Game.startGameTime);
			dos.writeLong(Game.score);
			dos.writeShort(Game.selectionX);
			dos.writeShort(Game.selectionY);
			dos.writeShort(Game.chosenX);
			dos.writeShort(Game.chosenY);
			dos.writeInt(Game.ballsOnField);
			dos.writeShort(Game.direction);
			dos.writeInt(Game.anim_tact);
			for (short i = 0; i < Game.D; i++) {
				for (short j = 0; j < Game.D; j++) {
					dos.writeShort(Game.cells[i][j].color);
					dos.writeShort(Game.cells[i][j].bonus);
					if (Game.cells[i][j].ifNext) {
						dos.writeBoolean(true);
						dos.writeShort(Game.cells[i][j].getNextColor());
						dos.writeShort(Game.cells[i][j].getNextBonus());
					} else
						dos.writeBoolean(false);
					dos.writeShort(Game.cells[i][j].wave);
					dos.writeBoolean(Game.cells[i][j].refresh);
					dos.writeBoolean(Game.cells[i][j].selected);
				}
			}
			dos.writeInt(Game.BallsInRow);
			dos.writeInt(Game.bonusProbability); 
			dos.writeInt(Game.uniqBonus);
			dos.writeInt(Game.timeTotal);
			dos.writeInt(Game.scoreTotal);
			dos.writeInt(Game.gameLevel);

			
			Menu.recordSet(bas, RS_GAME);
			dos.close();
			bas.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Pauses a running game and stops all sounds whenever the canvas is hidden.
	 */
	protected void hideNotify() {
		if (Game.playing && SC_DATA[curScene][0] == SC_TYPE_GAME) {
			pauseGame();
		}
		Snd.stopAllSounds();
	}

	/**
	 * Coming back to a game scene goes to the main menu instead of resuming play directly.
	 */
	protected void showNotify() {
		if (SC_DATA[curScene][0] == SC_TYPE_GAME) {
			setNextScene(SCENE_MAIN);
		}
	}
	
}
