import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Dev
{
  public static final int RC_L = 0;
  public static final int RC_T = 1;
  public static final int RC_R = 2;
  public static final int RC_B = 3;
  /**
   * Index 0 shifts by 31, giving 0 for any non-negative size (left or top), 1 halves it (center),
   * 2 keeps it whole (right or bottom); size 40 gives offsets 0, -20, -40.
   */
  public static final int[] __anchorShift = { 31, 1, 0 };

  public static byte[] _FontX;
  public static byte[] _FontY;
  public static byte[] _FontW;
  public static byte _FontH;
  public static byte _FontSpace;
  public static byte _FontDx;
  private static short[] mTextIndexes;
  public static byte[] mTexts;
  public static byte[] mFontRtbl;
  public static int iScrollPos = 0;
  public static short[] mTextPars = null;
  public static short[] mTextPars2 = null;
  public static byte[] mTextMessage;

  /**
   * Low two bits select the horizontal anchor (0 left, 1 center, 2 right) and the bits above
   * select the vertical one, so AA_RB = 2 + 2*4 = 10.
   */
  public static final int AA_LT = 0;
  public static final int AA_LC = 4;
  public static final int AA_LB = 8;
  public static final int AA_CT = 1;
  public static final int AA_CC = 5;
  public static final int AA_CB = 9;
  public static final int AA_RT = 2;
  public static final int AA_RC = 6;
  public static final int AA_RB = 10;

  public static DataInputStream getFile(String a_Name)
  {
    return new DataInputStream( Mid.ins.getClass().getResourceAsStream( "/" + a_Name ) );
  } // end of getFile(...) method

  /**
   * Reads byte array of <code>a_iSize</code> length from input stream.
   * @param a_dis - data input stream
   * @param a_iSize - size of the requested array
   * @return filled byte array
   */
  public static byte[] readByteArray(DataInputStream a_dis, int a_iSize) throws Exception
  {
    byte[] result = new byte[a_iSize];

    a_dis.readFully(result);

    return result;
  } // end of readByteArray(...) method

  /**
   * Reads short array of <code>a_iSize</code> length from input stream.
   * @param a_dis - data input stream
   * @param a_iSize - size of the requested array
   * @return filled short array
   */
  public static short[] readShortArray(DataInputStream a_dis, int a_iSize) throws Exception
  {
    short[] result = new short[a_iSize];

    for (int i = 0; i < a_iSize; i++)
    {
      result[i] = a_dis.readShort();
    }

    return result;
  } // end of readShortArray(...) method

  public static int getAnchorX(int a_iW, int a_iAnchor) {
    // HCENTER is tested before RIGHT, so an anchor carrying both centers; odd widths round toward
    // the left edge, so width 7 gives -3.
    if ((a_iAnchor & Graphics.HCENTER) == Graphics.HCENTER) return -(a_iW >>> 1);
    if ((a_iAnchor & Graphics.RIGHT) == Graphics.RIGHT) return -a_iW;
    return 0;
  } // end of getAnchorX(...) method

  public static int getAnchorY(int a_iH, int a_iAnchor) {
    if ((a_iAnchor & Graphics.VCENTER) == Graphics.VCENTER) return -(a_iH >>> 1);
    if ((a_iAnchor & Graphics.BOTTOM) == Graphics.BOTTOM) return -a_iH;
    return 0;
  } // end of getAnchorY(...) method

  public static int __anchorOffset(int a_iAnchor, int a_iSize) {
    // a_iAnchor must be 0..2 or the table lookup throws.
    return -(a_iSize >>> __anchorShift[a_iAnchor]);
  }
  
  /**
   * Rects are {left, top, right, bottom} with right and bottom exclusive, so rects that only touch
   * count as empty; a null rect also counts as empty.
   */
  public static boolean emptyIntersection(int[] rect1, int[] rect2){
	 	if((rect1== null)||(rect2== null)){
	 		return true;
	 	}
    return rect1[RC_L] >= rect2[RC_R] ||
           rect1[RC_T] >= rect2[RC_B] ||
           rect1[RC_R] <= rect2[RC_L] ||
           rect1[RC_B] <= rect2[RC_T];
  } // end of emptyIntersection(...) method
  
  /**
   * Same test with the second rect given as x, y, w, h; a_rc must not be null.
   */
  public static boolean rc_empty_intersection(int[] a_rc, int a_iX, int a_iY, int a_iW, int a_iH) {
    return a_rc[RC_L] >= a_iX + a_iW ||
           a_rc[RC_T] >= a_iY + a_iH ||
           a_rc[RC_R] <= a_iX ||
           a_rc[RC_B] <= a_iY;
  } // end of rc_empty_intersection(...) method

  /**
   * True when the rect, cut to the screen (0..Menu.W by 0..Menu.H), keeps a positive area; only
   * this test uses the screen bounds.
   */
  public static boolean getRC(int[] a_rcClip)
  {
    return min(a_rcClip[RC_R], Menu.W) > max(a_rcClip[RC_L], 0) &&
           min(a_rcClip[RC_B], Menu.H) > max(a_rcClip[RC_T], 0);
  } // end of getRC(...) method
  
  /**
   * Disjoint inputs give right < left or bottom < top; no check is made.
   */
  public static int[] getRectInters(int[] rect_1, int[] rect_2){
  	return new int[]{max(rect_1[0],rect_2[0]),
  		max(rect_1[1],rect_2[1]),min(rect_1[2],rect_2[2]),
  		min(rect_1[3],rect_2[3])};
  }

  public static void setClip(Graphics a_g, int[] a_rcClip)
  {
    // An empty or off-screen rect leaves the current clip as it was.
    if (getRC(a_rcClip)) {
      a_g.setClip(a_rcClip[RC_L],
                  a_rcClip[RC_T],
                  a_rcClip[RC_R] - a_rcClip[RC_L],
                  a_rcClip[RC_B] - a_rcClip[RC_T]);
    }
  } // end of setClip(...) method

  public static void clipRect(Graphics a_g, int[] a_rcClip)
  {
    if (getRC(a_rcClip)) {
      a_g.clipRect(a_rcClip[RC_L],
                   a_rcClip[RC_T],
                   a_rcClip[RC_R] - a_rcClip[RC_L],
                   a_rcClip[RC_B] - a_rcClip[RC_T]);
    }
  } // end of clipRect(...) method

  /**
   * Returns false without touching the clip when nothing overlaps; rc {0,0,100,100} with x 80, y
   * -10, w 40, h 30 sets the clip to 80, 0, 20, 20.
   */
  public static boolean setClipEx(Graphics a_g, int[] a_rcClip, int a_iX, int a_iY, int a_iW, int a_iH)
  {
    if (rc_empty_intersection(a_rcClip, a_iX, a_iY, a_iW, a_iH)) return false;

    int _x1 = max(a_iX, a_rcClip[RC_L]);
    int _y1 = max(a_iY, a_rcClip[RC_T]);

    a_g.setClip(_x1,
                _y1,
                min(a_iX + a_iW, a_rcClip[RC_R]) - _x1,
                min(a_iY + a_iH, a_rcClip[RC_B]) - _y1);

    return true;
  } // end of setClipEx(...) method

  public static final int CENTER = Graphics.HCENTER | Graphics.VCENTER;
  /**
   * Возвращает случайное число типа <code>int</code> в пределах от 0 до <code>a_iMaxNumber</code>,
   * включая саму границу.
   * @param a_iMaxNumber - боковое значение
   * @return случайное число
   */
  public static int rndInt(int a_iMaxNumber)
  {
    // Clearing the sign bit keeps the remainder non-negative and the +1 makes the bound inclusive,
    // so rndInt(3) yields 0..3; zero or negative input gives 0.
    return a_iMaxNumber <= 0 ? 0 : (random.nextInt() & 0x7FFFFFFF) % (a_iMaxNumber + 1);
  } // end of rndInt(...) method


  public static int min(int a_iFirst, int a_iSecond) {
    return a_iFirst < a_iSecond ? a_iFirst : a_iSecond;
  } // end of min(...) method

  public static int max(int a_iFirst, int a_iSecond) {
    return a_iFirst > a_iSecond ? a_iFirst : a_iSecond;
  } // end of max(...) method

  public static int abs(int a_iNumber) {
    return a_iNumber > 0 ? a_iNumber : -a_iNumber;
  } // end of abs(...) method


  /* * Transforms signed 16bit val to unsigned val */
  public static int fromShort(int value)
  {
    // -1 becomes 65535; non-negative values pass unchanged.
    return value + (value >= 0 ? 0 : 0x10000);
  }
  
  /* * Transforms signed 8bit val to unsigned val */
  public static short fromByte(int value)
  {
    // -1 becomes 255; non-negative values pass unchanged.
    return (short)(value + (value >= 0 ? 0 : 0x100));
  }
  
  /* * изменяет размер массива, каждый новый символ получает нулевое значения */
  public static int[] resize_mass(int[] mass, int newLenght)
  {
    // A negative length returns the same array, not a copy; growing pads with zeros and shrinking
    // truncates.
    if(newLenght<0) return mass;
    int result[] = new int[newLenght];
    System.arraycopy(mass, 0, result, 0, mass.length > newLenght ? newLenght : mass.length);
    return result;
  }
  
  /* * изменяет размер массива, каждый новый символ получает нулевое значения */
  public static byte[] resize_mass(byte[] mass, int newLenght)
  {
    if(newLenght<0) return mass;
    byte result[] = new byte[newLenght];
    System.arraycopy(mass, 0, result, 0, mass.length > newLenght ? newLenght : mass.length);
    return result;
  }
  
  /* * изменяет размер массива, каждый новый символ получает нулевое значения */
  public static short[] resize_mass(short[] mass, int lenght)
  {
    if(lenght<0) return mass;
    short result[] = new short[lenght];
    System.arraycopy(mass,0,result,0,min(mass.length,lenght));
    return result;
  }
  /* *заменяет порцию массива другим массивом произвольной длинны */
  public static int[] rewrite_submass(int[] mass, int[] submass, int ind, int cnt, int record_lenght)
  {
    int submass_lenght = submass.length;
    int result[] = resize_mass(mass, mass.length - record_lenght * cnt + submass_lenght);
    // The prefix before ind is already in place from resize_mass, so only the new part and the
    // tail are copied.
    System.arraycopy(submass, 0, result, ind, submass_lenght);
    System.arraycopy(mass, (ind + cnt * record_lenght), result, (ind + submass_lenght), mass.length - (ind + cnt * record_lenght));
    return result;
  }
  
  /* *заменяет порцию массива другим массивом произвольной длинны */
  public static byte[] rewrite_submass(byte[] mass, byte[] submass, int ind, int cnt, int record_lenght)
  {
    int submass_lenght = submass.length;
    byte result[] = resize_mass(mass, mass.length - record_lenght * cnt + submass_lenght);
    System.arraycopy(submass, 0, result, ind, submass_lenght);
    System.arraycopy(mass, (ind + cnt * record_lenght), result, (ind + submass_lenght), mass.length - (ind + cnt * record_lenght));
    return result;
  }
  
  /* *заменяет порцию массива другим массивом произвольной длинны */
  public static short[] rewrite_submass(short[] mass, short[] submass, int ind, int cnt, int record_lenght)
  {
    int submass_lenght = submass.length;
    short result[] = resize_mass(mass, mass.length - record_lenght * cnt + submass_lenght);
    System.arraycopy(submass, 0, result, ind, submass_lenght);
    System.arraycopy(mass, (ind + cnt * record_lenght), result, (ind + submass_lenght), mass.length - (ind + cnt * record_lenght));
    return result;
  }
  
  /* вырезает фрагмент массива заданной длинны начиная с заданного элемента */
  public static short[] submass_of_mass(short[] mass, int ind, int lenght)
  {
    // Throws if ind + lenght runs past the end of mass.
    short[] result = new short[lenght];
    System.arraycopy(mass, ind, result, 0, result.length);
    return result;
  }
  
  /* вырезает фрагмент массива заданной длинны начиная с заданного элемента */
  public static byte[] submass_of_mass(byte[] mass, int ind, int lenght)
  {
    byte[] result = new byte[lenght];
    System.arraycopy(mass, ind, result, 0, result.length);
    return result;
  }
  
  /**
   * Returns the first matching index, or -1 when absent or mass is null.
   */
  public static int inMass(int elem, short[] mass)
  {
    if(mass==null) return -1;
    for ( int i=0;i<=mass.length-1;i++)
    {
      if(elem==mass[i])
      {
        return i;
      }
    }
    return -1;
  }
  
  /* * сортировка массива по значениям massForView */
  public static void sortMass(short[] massForSort, int[] massForView) 
  {
    for( int i=0;i<massForSort.length;i++)
    {
      for( int j=massForSort.length-1;j>i;j--)
      {
        if(massForView[j-1]>massForView[j])
        {
          short _oldInd = massForSort[j-1];
          massForSort[j-1]=massForSort[j];
          massForSort[j]=_oldInd;

          int _oldIndView = massForView[j-1];
          massForView[j-1]=massForView[j];
          massForView[j]=_oldIndView;
        }
      }
    }
  }

  /* * сортировка массива по значениям massForView */
  public static void sortMass(Object[] massForSort, int[] massForView) 
  {
    for( int i=0;i<massForSort.length;i++)
    {
      for( int j=massForSort.length-1;j>i;j--)
      {
        if(massForView[j-1]>massForView[j])
        {
          Object _oldInd = massForSort[j-1];
          massForSort[j-1]=massForSort[j];
          massForSort[j]=_oldInd;

          int _oldIndView = massForView[j-1];
          massForView[j-1]=massForView[j];
          massForView[j]=_oldIndView;
        }
      }
    }
  }
  
  /**
   * * сортировка по возрастанию массива большого размера
   * @param result - сортируемый массив
   * @return отсортированный массив;
   */
  public static short[] sortMass(short[] result)
  {
    return sortMass(result, 0, 1);
  }
  //-----------------------------------------------------------------------------
  /**
   * * сортировка по возрастанию массива большого размера
   * @param result - сортируемый массив
   * @param index - индекс поля по которому осуществляется сортировка
   * @param record_length -длинна записи
   * @return отсортированный массив;
   */
  public static short[] sortMass(short[] result,int index,int record_length)
  {
    // One record or fewer comes back as the same array.
    if(result.length<=record_length)
    {
      return result;
    }
    for(int i=0;i<(result.length/record_length);i++)
    {
      for(int j=(result.length/record_length)-1;j>i;j--)
      {
        if(result[((j-1)*record_length)+index]>result[(j*record_length)+index])
        {
          short x[] = submass_of_mass(result, (j-1)*record_length, record_length);
          short x2[] = submass_of_mass(result, j*record_length, record_length);
          // Both records have the same length, so the two rewrites swap them without changing the
          // array length.
          result = rewrite_submass(result, x2, (j-1)*record_length, 1, record_length);
          result = rewrite_submass(result, x, j*record_length, 1, record_length);
        }
      }
    }
    return result;
  }
    private static final Random random = new java.util.Random();
}
