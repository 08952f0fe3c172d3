/**
 * Holds the program's shared values as static fields, with no methods: short ids from -3 to 59,
 * colour values, and four groups of int indices for images, sub-images, frames and animations. It
 * also holds three mutable statics: the sound and vibration flags and diff. Any code can read or
 * write these, and they start at the values given here whenever the class is loaded. Nothing ties
 * the groups together, and the same number recurs across them. For example, 110 is both
 * SUB_DIGIT1_0 and FR_BLIK_2, so a value says nothing about which group it came from.
 */
public class Data
{
    // types for ElementID
    public static final short  T_VIBRA_UNIQ       = -3;
    /**
     * T_VIBRA_UNIQ and T_SOUND_UNIQ are below zero, outside the 0 to 59 run of the other ids, so
     * using either directly as a Java array index throws ArrayIndexOutOfBoundsException.
     */
    public static final short  T_SOUND_UNIQ       = -2;

    /**
     * The non-negative ids run without gaps from 0 to 59, 60 values in all; giving a new id a
     * number already in the run makes two names equal.
     */
    public static final short  T_LANGUAGE         = 0;
    public static final short  T_LEVEL            = 1;

    public static final short  T_MENU_GAME        = 2;
    public static final short  T_MENU_SETTINGS    = 3;
    public static final short  T_MENU_HELP        = 4;
    public static final short  T_MENU_ABOUT       = 5;
    public static final short  T_MENU_MORE        = 6;
    public static final short  T_MENU_EXIT        = 7;
    public static final short  T_MENU_CONTINUE    = 8;
    public static final short  T_MENU_MAIN        = 9;
    public static final short  T_MENU_BACK        = 10;

    public static final short  T_OPTION_SOUND     = 11;
    public static final short  T_OPTION_VIBRA     = 12;
    public static final short  T_OPTION_DIFFICULTY = 13;
    public static final short  T_OPTION_LANGUAGE   = 14;
    public static final short  T_OPTION_ON         = 15;
    public static final short  T_OPTION_OFF        = 16;
    public static final short  T_LOADING           = 17;

    public static final short  T_DIFFICULTY_EASY    = 18;
    public static final short  T_DIFFICULTY_AVERAGE = 19;
    public static final short  T_DIFFICULTY_HARD    = 20;

    public static final short  T_BUTTON_YES       = 21;
    public static final short  T_BUTTON_NO        = 22;
    public static final short  T_BUTTON_SELECT    = 23;
    public static final short  T_BUTTON_BACK      = 24;
    public static final short  T_BUTTON_START     = 25;

    public static final short  T_DIALOG_HELP      = 26;
    public static final short  T_DIALOG_ABOUT     = 27;
    public static final short  T_SOUND_TEXT       = 28;
    public static final short  T_EXIT_TEXT        = 29;
    
    public static final short  T_ORDER_FULL       = 30;
    public static final short  T_ORDER_LOW        = 31;
    public static final short  T_IF_WITHOUT_JAD   = 32;

    public static final short  T_OPTION_GAMETYPE  = 33;
    public static final short  T_GAME_LINES       = 34;
    public static final short  T_GAME_JEWELS      = 35;
    public static final short  T_MENU_ADVENTURE   = 36;
    public static final short  T_MISSION_GET      = 37;
    public static final short  T_MISSION_POINTS   = 38;
    public static final short  T_MISSION_SECONDS  = 39;
    public static final short  T_MENU_RECORDS     = 40;
    public static final short  T_RECORD_INPUT     = 41;

    public static final short  T_PAUSE            = 42;

    public static final short  T_BONUS_HOR        = 43;
    public static final short  T_BONUS_DIAG       = 44;
    public static final short  T_BONUS_ANY        = 45;
    public static final short  T_BONUS_PAINT      = 46;
    public static final short  T_BONUS_RAINBOW    = 47;

    public static final short  T_ALPHABET         = 48;

    public static final short  T_BONUS_HOR_DESCR  = 49;
    public static final short  T_BONUS_DIAG_DESCR = 50;
    public static final short  T_BONUS_ANY_DESCR  = 51;
    public static final short  T_BONUS_PAINT_DESCR  = 52;
    public static final short  T_BONUS_RAINBOW_DESCR = 53;

    public static final short  T_THEEND = 54;
    public static final short  T_LEVEL_DONE = 55;
    public static final short  T_LEVEL_FAIL = 56;
    public static final short  T_LEVEL_END = 57;

    public static final short  T_BUTTON_MAP = 58;

    /**
     * Highest non-negative id, so an array covering ids 0 to 59 needs T_MESSAGE_END + 1, that is
     * 60, slots.
     */
    public static final short T_MESSAGE_END = 59;
    
    // cols
    public static final int COLOR_BCKG        = 0x373421;
    /**
     * Each colour fits in six hex digits, so the top byte of every int here is zero.
     */
    public static final int COLOR_REGION      = 0x888888;
        
    /**
     * The header pair and the soft pair below all hold 0x2B0511, so changing one of the four
     * leaves the other three as they are.
     */
    public static final int COLOR_HEADER_BCKG   = 0x2B0511;
    public static final int COLOR_HEADER_STROKE = 0x2B0511;

    public static final int COLOR_SOFT_BCKG   = 0x2B0511;
    public static final int COLOR_SOFT_STROKE = 0x2B0511;
    
    public static final int COLOR_BUTTON_BCKG_PAS = 0x4E2B39;
    public static final int COLOR_BUTTON_STROKE_PAS = 0xA55B4E;

    public static final int COLOR_BUTTON_BCKG_ACT = 0xCB8B5C;
    public static final int COLOR_BUTTON_STROKE_ACT = 0xE9C290;

    /**
     * Mutable statics, not constants: sound starts off and vibration on, and nothing in this class
     * stores a change anywhere beyond the field itself.
     */
    public static boolean isSoundOn = false;
    public static boolean isVibraOn = true;
    
    /**
     * Plain int starting at 0; nothing in this class limits what other code stores in it.
     */
    public static int diff = 0;

    // pictures index
    public static final int IMG_BALL_EXPL         = 0;
    public static final int IMG_BG1               = 1;
    public static final int IMG_DIGIT1            = 2;
    public static final int IMG_INTERFACE         = 3;
    public static final int IMG_BONUS             = 4;
    public static final int IMG_DIGIT2            = 5;
    public static final int IMG_2CLOCKS           = 6;
    public static final int IMG_STEP              = 7;
    public static final int IMG_SOFTKEY           = 8;
    /**
     * IMG_COUNT equals the number of IMG_ indices above, nine for 0 through 8, so an array of
     * length IMG_COUNT has a slot for each; a new image index must also raise IMG_COUNT to keep it
     * one past the last.
     */
    public static final int IMG_COUNT             = 9;

    /**
     * Each SUB_INTERFACE_n holds n - 1, for example 11 gives 10 and 28 gives 27; suffixes with no
     * constant, such as 12 or 15, leave those values unnamed.
     */
    public static final int SUB_INTERFACE_11    = 10;
    public static final int SUB_INTERFACE_13    = 12;
    public static final int SUB_INTERFACE_14    = 13;
    public static final int SUB_INTERFACE_16    = 15;
    public static final int SUB_INTERFACE_17    = 16;
    public static final int SUB_INTERFACE_19    = 18;
    public static final int SUB_INTERFACE_20    = 19;    
    public static final int SUB_INTERFACE_22    = 21;
    public static final int SUB_INTERFACE_23    = 22;
    public static final int SUB_INTERFACE_25    = 24;
    public static final int SUB_INTERFACE_26    = 25;
    public static final int SUB_INTERFACE_28    = 27;
    // bonus sub-images
    public static final int SUB_BONUS_9         = 78;
    /**
     * Each SUB_BONUS_n holds n + 69, so SUB_BONUS_9 is 78 and SUB_BONUS_37 is 106; values 28 to 77
     * have no name in this class.
     */
    public static final int SUB_BONUS_10        = 79;
    public static final int SUB_BONUS_11        = 80;
    public static final int SUB_BONUS_12        = 81;
    public static final int SUB_BONUS_13        = 82;
    public static final int SUB_BONUS_14        = 83;
    public static final int SUB_BONUS_15        = 84;
    public static final int SUB_BONUS_17        = 86;
    public static final int SUB_BONUS_21        = 90;
    public static final int SUB_BONUS_23        = 92;
    public static final int SUB_BONUS_25        = 94;
    public static final int SUB_BONUS_27        = 96;
    public static final int SUB_BONUS_32        = 101;
    public static final int SUB_BONUS_33        = 102;
    public static final int SUB_BONUS_34        = 103;
    public static final int SUB_BONUS_35        = 104;
    public static final int SUB_BONUS_36        = 105;
    public static final int SUB_BONUS_37        = 106;
    // digits 1
    public static final int SUB_DIGIT1_0        = 110;
    /**
     * Each digit set is eleven consecutive values, 0 to 9 then D, so digit k is SUB_DIGIT1_0 + k
     * (7 gives 117) for k from 0 to 9; k of 10 lands on SUB_DIGIT1_D and 11 on SUB_DIGIT2_0.
     */
    public static final int SUB_DIGIT1_1        = 111;
    public static final int SUB_DIGIT1_2        = 112;
    public static final int SUB_DIGIT1_3        = 113;
    public static final int SUB_DIGIT1_4        = 114;
    public static final int SUB_DIGIT1_5        = 115;
    public static final int SUB_DIGIT1_6        = 116;
    public static final int SUB_DIGIT1_7        = 117;
    public static final int SUB_DIGIT1_8        = 118;
    public static final int SUB_DIGIT1_9        = 119;
    public static final int SUB_DIGIT1_D        = 120;
    // digits 2
    public static final int SUB_DIGIT2_0        = 121;
    /**
     * Same layout shifted by 11: SUB_DIGIT2_k equals SUB_DIGIT1_k + 11, so digit 5 is 115 in the
     * first set and 126 here.
     */
    public static final int SUB_DIGIT2_1        = 122;
    public static final int SUB_DIGIT2_2        = 123;
    public static final int SUB_DIGIT2_3        = 124;
    public static final int SUB_DIGIT2_4        = 125;
    public static final int SUB_DIGIT2_5        = 126;
    public static final int SUB_DIGIT2_6        = 127;
    public static final int SUB_DIGIT2_7        = 128;
    public static final int SUB_DIGIT2_8        = 129;
    public static final int SUB_DIGIT2_9        = 130;
    public static final int SUB_DIGIT2_D        = 131;


    public static final int SUB_2CLOCKS_1       = 132;
    public static final int SUB_STEP_1          = 133;
    public static final int SUB_STEP_2          = 134;

    public static final int SUB_SOFTKEY_1       = 135;
    public static final int SUB_SOFTKEY_2       = 136;
    public static final int SUB_SOFTKEY_3       = 137;

    /**
     * SUB_STEP_3 is 139 rather than following SUB_STEP_2, and 138 has no name here, so the three
     * step values are not consecutive.
     */
    public static final int SUB_STEP_3          = 139; // point

    // img frames from image 1 file
    public static final int FR_INTERFACE        = 0;
    public static final int FR_RAMKA_1          = 1;
    public static final int FR_RAMKA_2          = 2;
    public static final int FR_RAMKA_3          = 3;
    public static final int FR_RAMKA_4          = 4;

    /**
     * Each ball colour takes seven frames, three plain then four select, so a block starting at
     * base has its select frames from base + 3: yellow 5 and 8, green 12 and 15, up to blue 40 and
     * 43. Blocks run yellow, green, orange, red, purple, blue.
     */
    public static final int FR_BALL_YELLOW_1    = 5;
    public static final int FR_BALL_YELLOW_2    = 6;
    public static final int FR_BALL_YELLOW_3    = 7;
    public static final int FR_BALL_YELLOW_SELECT_1    = 8;
    public static final int FR_BALL_YELLOW_SELECT_2    = 9;
    public static final int FR_BALL_YELLOW_SELECT_3    = 10;
    public static final int FR_BALL_YELLOW_SELECT_4    = 11;

    public static final int FR_BALL_GREEN_1     = 12;
    public static final int FR_BALL_GREEN_2     = 13;
    public static final int FR_BALL_GREEN_3     = 14;    
    public static final int FR_BALL_GREEN_SELECT_1      = 15;
    public static final int FR_BALL_GREEN_SELECT_2      = 16;
    public static final int FR_BALL_GREEN_SELECT_3      = 17;
    public static final int FR_BALL_GREEN_SELECT_4      = 18;

    public static final int FR_BALL_ORANGE_1    = 19;
    public static final int FR_BALL_ORANGE_2    = 20;
    public static final int FR_BALL_ORANGE_3    = 21;    
    public static final int FR_BALL_ORANGE_SELECT_1     = 22;
    public static final int FR_BALL_ORANGE_SELECT_2     = 23;
    public static final int FR_BALL_ORANGE_SELECT_3     = 24;
    public static final int FR_BALL_ORANGE_SELECT_4     = 25;

    public static final int FR_BALL_RED_1       = 26;
    public static final int FR_BALL_RED_2       = 27;
    public static final int FR_BALL_RED_3       = 28;    
    public static final int FR_BALL_RED_SELECT_1        = 29;
    public static final int FR_BALL_RED_SELECT_2        = 30;
    public static final int FR_BALL_RED_SELECT_3        = 31;
    public static final int FR_BALL_RED_SELECT_4        = 32;

    public static final int FR_BALL_PURPLE_1    = 33;
    public static final int FR_BALL_PURPLE_2    = 34;
    public static final int FR_BALL_PURPLE_3    = 35;    
    public static final int FR_BALL_PURPLE_SELECT_1     = 36;
    public static final int FR_BALL_PURPLE_SELECT_2     = 37;
    public static final int FR_BALL_PURPLE_SELECT_3     = 38;
    public static final int FR_BALL_PURPLE_SELECT_4     = 39;

    public static final int FR_BALL_BLUE_1            = 40;
    public static final int FR_BALL_BLUE_2            = 41;
    public static final int FR_BALL_BLUE_3            = 42;
    public static final int FR_BALL_BLUE_SELECT_1     = 43;
    public static final int FR_BALL_BLUE_SELECT_2     = 44;
    public static final int FR_BALL_BLUE_SELECT_3     = 45;
    public static final int FR_BALL_BLUE_SELECT_4     = 46;
    
    /**
     * Explosion frames begin with green and place yellow after purple, a different colour order
     * from the plain ball blocks, and the frame count varies by colour.
     */
    public static final int FR_BALL_GREEN_EXPL_1   = 47;
    public static final int FR_BALL_GREEN_EXPL_2   = 48;
    public static final int FR_BALL_GREEN_EXPL_3   = 49;
    public static final int FR_BALL_GREEN_EXPL_4   = 50;

    public static final int FR_BALL_ORANGE_EXPL_1   = 51;
    public static final int FR_BALL_ORANGE_EXPL_2   = 52;
    public static final int FR_BALL_ORANGE_EXPL_3   = 53;
    public static final int FR_BALL_ORANGE_EXPL_4   = 54;

    public static final int FR_BALL_RED_EXPL_1   = 55;
    public static final int FR_BALL_RED_EXPL_2   = 56;
    public static final int FR_BALL_RED_EXPL_3   = 57;
    public static final int FR_BALL_RED_EXPL_4   = 58;

    /**
     * Purple has three explosion frames where green, orange, red and yellow have four.
     */
    public static final int FR_BALL_PURPLE_EXPL_1   = 59;
    public static final int FR_BALL_PURPLE_EXPL_2   = 60;
    public static final int FR_BALL_PURPLE_EXPL_3   = 61;

    public static final int FR_BALL_YELLOW_EXPL_1   = 62;
    public static final int FR_BALL_YELLOW_EXPL_2   = 63;
    public static final int FR_BALL_YELLOW_EXPL_3   = 64;
    public static final int FR_BALL_YELLOW_EXPL_4   = 65;

    /**
     * Blue has six explosion frames, 66 to 71, the most of any colour.
     */
    public static final int FR_BALL_BLUE_EXPL_1   = 66;
    public static final int FR_BALL_BLUE_EXPL_2   = 67;
    public static final int FR_BALL_BLUE_EXPL_3   = 68;
    public static final int FR_BALL_BLUE_EXPL_4   = 69;
    public static final int FR_BALL_BLUE_EXPL_5   = 70;
    public static final int FR_BALL_BLUE_EXPL_6   = 71;

    // bonus bombs
    public static final int FR_B_COLOR_BOMB_1   = 72;
    /**
     * Eighteen colour bomb frames, 72 to 89, so the last is FR_B_COLOR_BOMB_1 + 17; the six
     * rainbow frames follow at 90 to 95.
     */
    public static final int FR_B_COLOR_BOMB_2   = 73;
    public static final int FR_B_COLOR_BOMB_3   = 74;
    public static final int FR_B_COLOR_BOMB_4   = 75;
    public static final int FR_B_COLOR_BOMB_5   = 76;
    public static final int FR_B_COLOR_BOMB_6   = 77;
    public static final int FR_B_COLOR_BOMB_7   = 78;
    public static final int FR_B_COLOR_BOMB_8   = 79;
    public static final int FR_B_COLOR_BOMB_9   = 80;
    public static final int FR_B_COLOR_BOMB_10  = 81;
    public static final int FR_B_COLOR_BOMB_11  = 82;
    public static final int FR_B_COLOR_BOMB_12  = 83;
    public static final int FR_B_COLOR_BOMB_13  = 84;
    public static final int FR_B_COLOR_BOMB_14  = 85;
    public static final int FR_B_COLOR_BOMB_15  = 86;
    public static final int FR_B_COLOR_BOMB_16  = 87;
    public static final int FR_B_COLOR_BOMB_17  = 88;
    public static final int FR_B_COLOR_BOMB_18  = 89;

    public static final int FR_B_RAINBOW_BOMB_1 = 90;
    public static final int FR_B_RAINBOW_BOMB_2 = 91;
    public static final int FR_B_RAINBOW_BOMB_3 = 92;
    public static final int FR_B_RAINBOW_BOMB_4 = 93;
    public static final int FR_B_RAINBOW_BOMB_5 = 94;
    public static final int FR_B_RAINBOW_BOMB_6 = 95;

    /**
     * Five single-colour frames; green has no FR_B_COLOR_ constant.
     */
    public static final int FR_B_COLOR_YELLOW   = 96;
    public static final int FR_B_COLOR_ORANGE   = 97;
    public static final int FR_B_COLOR_RED      = 98;
    public static final int FR_B_COLOR_PURPLE   = 99;
    public static final int FR_B_COLOR_BLUE   = 100;

    /**
     * Each line bonus uses four frames: vertical-horizontal 101 to 104, diagonal 105 to 108.
     */
    public static final int FR_B_LINE_VH_1      = 101;
    public static final int FR_B_LINE_VH_2      = 102;
    public static final int FR_B_LINE_VH_3      = 103;
    public static final int FR_B_LINE_VH_4      = 104;

    public static final int FR_B_LINE_DIAGONAL_1= 105;
    public static final int FR_B_LINE_DIAGONAL_2= 106;
    public static final int FR_B_LINE_DIAGONAL_3= 107;
    public static final int FR_B_LINE_DIAGONAL_4= 108;

    /**
     * FR_BLIK_2 at 110 is the last frame index, so the frame numbering covers 111 values.
     */
    public static final int FR_BLIK_1           = 109;
    public static final int FR_BLIK_2           = 110;

    //animations index

    public static final int ANI_BALL_GREEN      = 0;
    /**
     * Plain ball animations run green, orange, red, purple, yellow, blue, which is not the order
     * of the FR_BALL_ blocks, so no single offset turns an ANI_ value into a frame number.
     */
    public static final int ANI_BALL_ORANGE     = 1;
    public static final int ANI_BALL_RED        = 2;
    public static final int ANI_BALL_PURPLE     = 3;
    public static final int ANI_BALL_YELLOW     = 4;
    public static final int ANI_BALL_BLUE       = 5;

    /**
     * Explosions keep the plain colour order, so each ANI_BALL_x_EXPL equals ANI_BALL_x + 6; red
     * gives 2 and 8.
     */
    public static final int ANI_BALL_GREEN_EXPL = 6;
    public static final int ANI_BALL_ORANGE_EXPL= 7;
    public static final int ANI_BALL_RED_EXPL   = 8;
    public static final int ANI_BALL_PURPLE_EXPL= 9;
    public static final int ANI_BALL_YELLOW_EXPL= 10;
    public static final int ANI_BALL_BLUE_EXPL  = 11;

    public static final int ANI_RAMKA           = 12;

    /**
     * Select animations start with yellow, breaking that pattern: green is 0 plain and 14 select,
     * and yellow is 4 and 13, so adding a fixed 13 matches only blue, 5 and 18.
     */
    public static final int ANI_BALL_YELLOW_SELECT = 13;
    public static final int ANI_BALL_GREEN_SELECT  = 14;
    public static final int ANI_BALL_ORANGE_SELECT = 15;
    public static final int ANI_BALL_RED_SELECT    = 16;
    public static final int ANI_BALL_PURPLE_SELECT = 17;
    public static final int ANI_BALL_BLUE_SELECT   = 18;

    /**
     * Four bonus animations, 19 to 22, in the same order as their frame groups: colour bomb,
     * rainbow bomb, vertical-horizontal line, diagonal line.
     */
    public static final int ANI_B_COLOR_BOMB = 19;
    public static final int ANI_B_RAINBOW_BOMB = 20;
    public static final int ANI_B_LINE_VH = 21;
    public static final int ANI_B_LINE_DIAGONAL = 22;

    /**
     * Highest animation index, so the ANI_ values span 24 ids, 0 to 23.
     */
    public static final int ANI_BLIK = 23;
}
