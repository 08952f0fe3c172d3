/*
 * Draws text in a bitmap font on a J2ME screen. loadFonts reads glyph metrics, a character map and
 * the glyph atlas image, and loadTexts reads one table of encoded strings per language. Strings
 * are byte arrays of glyph indices, with -1 as a space and -2 as a line break, and stringToByte
 * builds them from Java strings through the character map. Text ids are resolved through each
 * language's offset table, renderText draws the bytes glyph by glyph out of the atlas, and
 * parseText with renderParseText wraps long text into line offsets and draws a scrollable window
 * of them. All state is static, so loadFonts must run before any measuring or drawing, and
 * loadTexts before any call that takes a text id.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontText {
	private static Image fontImg;
	/**
	 * Left and top of each glyph inside fontImg, read as unsigned bytes when drawing.
	 */
	private static byte fontX[];
	private static byte fontY[];
	/**
	 * Signed per-glyph widths; its length is the glyph count, and any id at or above it is drawn
	 * as a blank fontSpace wide.
	 */
	private static byte fontW[];
	private static byte fontH;
	private static byte fontSpace;
	private static byte fontDx;
	/**
	 * Character map: the chars on its k-th newline-terminated line all encode to glyph k.
	 */
	private static String mapFile;
	private static byte[][] mTexts;
	/**
	 * Per language, start offsets into mTexts; text id n spans entries n to n+1.
	 */
	private static short[][] mTextIndexes;
	public static final int AA_LT = 0;
	public static final int AA_LC = 4;
	public static final int AA_LB = 8;
	public static final int AA_CT = 1;
	public static final int AA_CC = 5;
	public static final int AA_CB = 9;
	public static final int AA_RT = 2;
	public static final int AA_RC = 6;
	public static final int AA_RB = 10;
	public static final int[] anchorShift = { 31, 1, 0 };
	public static final byte TCHAR_SPACE 		= -1;
	public static final byte TCHAR_NEW_LINE 	= -2;
    
    public static byte[][] lang;
    public static int curLang = 0;
    

	/**
	 * The .def file holds a glyph count, then X, Y and W arrays of that length, then height, space
	 * width and spacing; the spacing is overwritten with 0, so glyphs sit back to back.
	 */
	public static final void loadFonts(String name) {
		try {
			DataInputStream dis = getFile(name + ".def");
			final int num = dis.readUnsignedByte();
			fontX = readByteArray(dis, num);
			fontY = readByteArray(dis, num);
			fontW = readByteArray(dis, num);
			fontH = dis.readByte();
			fontSpace = dis.readByte();
			fontDx = dis.readByte();
			fontDx = 0;
			dis.close();
			// Runs after fontW is filled, because loadMap uses its length as the line count.
			loadMap(name + ".map");
			fontImg = Image.createImage("/" + name + ".png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final void loadMap(String fileName) {
		DataInputStream dis = getFile(fileName);
		mapFile = "";

		try {
			// Skips the first two bytes, then decodes little-endian 16-bit chars, e.g. bytes 0x41
			// 0x00 give 'A'.
			dis.skip(2);
			int cnt = 0;
			// Stops once one newline per glyph has been read, so mapFile ends with the last
			// glyph's line.
			while (cnt < fontW.length) {
				final int first = dis.read();
				final int second = dis.read();
				final int code = ((second & 0xFF) << 8) | (first & 0xFF);
				final char c = (char) code;
				if (c == '\n') {
					cnt++;
				}
				mapFile += c;
			}
			try {
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static final DataInputStream getFile(String a_Name) {
        return  new DataInputStream(  Mid.ins.getClass().getResourceAsStream(  "/"  +  a_Name  ));
    }
        
	public static final byte[] readByteArray(DataInputStream a_dis,
			int a_iSize) throws Exception {
		final byte[] result = new byte[a_iSize];

		// Fills the array with a single read call.
		a_dis.read(result);

		return result;
	}

	public static final short[] readShortArray(DataInputStream a_dis,
			int a_iSize) throws Exception {
		final short[] result = new short[a_iSize];

		for (int i = 0; i < a_iSize; i++) {
			result[i] = a_dis.readShort();
		}

		return result;
	}

	public static final void renderText(Graphics a_g, int a_iTextId, int a_iX,
			int a_iY, int a_iAnchor) {
		// Id -1 draws nothing.
		if (a_iTextId != -1) {
			final byte[] txt = textByIndex(a_iTextId, curLang);
			renderText(a_g, txt, a_iX, a_iY, a_iAnchor);
		}
	}
    public static final void renderText(Graphics a_g, int a_iTextId, int a_iX,
			int a_iY, int a_iAnchor, int lang) {
		if (a_iTextId != -1) {
			final byte[] txt = FontText.textByIndex(a_iTextId, lang);
			renderText(a_g, txt, a_iX, a_iY, a_iAnchor);
		}
	}
  public static final void renderText(Graphics a_g, byte[] a_Text,
			int a_iX, int a_iY, int a_iAnchorXY) {
		renderText(a_g, a_Text, 0, a_Text.length, a_iX, a_iY, a_iAnchorXY);
	}

	public static final void renderText(Graphics a_g, byte[] a_Text,
			int a_iIndexFrom, int a_iIndexTo, int a_iX, int a_iY,
			int a_iAnchorXY) {
		try {

			// The low two anchor bits pick the horizontal mode and the bits above pick the
			// vertical one; e.g. AA_CC is 5, so 5&3=1 moves x back by half the text width and
			// 5>>>2=1 moves y back by half of fontH.
			if ((a_iAnchorXY & 3) != 0) {
				a_iX += anchorOffset(a_iAnchorXY & 3,
						textWidth(a_Text, a_iIndexFrom, a_iIndexTo));
			}
			if ((a_iAnchorXY >>> 2) != 0) {
				a_iY += anchorOffset((a_iAnchorXY >>> 2), fontH);
			}
			// Bytes are masked to 0..255, so the space byte -1 becomes 255 and draws as a
			// fontSpace gap when the glyph table is shorter.
			for (int i = a_iIndexFrom; i < a_iIndexTo; i++) {
				a_iX += fontDx + renderSymbol(a_g, a_Text[i] & 0xFF, a_iX,
						a_iY, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// renderSymbol leaves the clip on the last glyph, so the full screen clip is restored here
		// even after an exception.
		a_g.setClip(0, 0, Menu.W, Menu.H);
	}
    public static final void loadTexts(String name) 
    {
        int cnt;
        // Counts languages by probing /t0, /t1, ... until the first missing resource.
        for(cnt = 0; Menu.fileExist("/t" +  cnt);cnt++)
        {
            
        }
        mTextIndexes   = new short[cnt][];
		mTexts         = new byte[cnt][];
	    for(int i=0; i< cnt;i++)
        {
            try 
            {
                // Each file holds an unsigned-short count, that many offsets, an unsigned-short
                // byte length and the text bytes; a failed read leaves that language's entries
                // null.
                DataInputStream dis = getFile(name +  ""  + i);
                mTextIndexes[i] = readShortArray(dis, dis.readUnsignedShort());
                mTexts[i] = readByteArray(dis, dis.readUnsignedShort());
                dis.close();
            } catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
    }

	public static final int renderSymbol(Graphics a_g, int a_iSymbolId, int a_iX,
			int a_iY, int a_iAnchorXY) {

		final int iSymbolW = symbolWidth(a_iSymbolId);
		if (a_iSymbolId < fontW.length) {
			final int iSymbolH = fontH;

			a_iX += anchorOffset((a_iAnchorXY & 3), iSymbolW);
			a_iY += anchorOffset(a_iAnchorXY >>> 2, iSymbolH);

			// The clip exposes only this glyph's cell, and the whole atlas is drawn shifted so the
			// glyph's atlas corner lands on (a_iX, a_iY).
			a_g.setClip(a_iX, a_iY, iSymbolW, iSymbolH);
            a_g.drawImage(fontImg, a_iX - (fontX[a_iSymbolId] & 0xFF), a_iY - (fontY[a_iSymbolId] & 0xFF), Graphics.TOP | Graphics.LEFT);
		}

		return iSymbolW;
	}

	public static final int symbolWidth(int a_iSymbolId) {
		// Masking maps the negative control bytes to 255 and 254, which get fontSpace when beyond
		// the glyph table.
		int ID = (a_iSymbolId & 0xFF);
		if (ID >= fontW.length) {
			return fontSpace;
		}
		return fontW[ID];
	}

	public static final int textWidth(int a_iTextId, int lang) {
		return textWidth(mTexts[lang], mTextIndexes[lang][a_iTextId],
				mTextIndexes[lang][a_iTextId + 1]);
	}

	public static final int textWidth(byte[] a_iText, int a_iIndexFrom,
			int a_iIndexTo) {
		int result = 0;

		if (a_iIndexFrom < a_iIndexTo) {
			final int dx = fontDx;
			for (int i = a_iIndexFrom; i < a_iIndexTo; i++) {
				result += symbolWidth(a_iText[i]) + dx;
			}
            // Removes the spacing after the last glyph, so n glyphs carry n-1 gaps; an empty range
            // gives 0.
            result -= dx;
		}

		return result;
	}

	public static final int textHeight() {
		return fontH;
	}

	public static final int anchorOffset(int a_iAnchor, int a_iSize) {
		// anchorShift maps mode 0 to a shift of 31, which is 0 for non-negative sizes, mode 1 to
		// minus half the size and mode 2 to minus the full size; e.g. size 40 gives 0, -20 and
		// -40.
		return -(a_iSize >>> anchorShift[a_iAnchor]);
	}


	public static final byte[] textByIndex(int index, int lang) {
        // A negative index starts as a single space byte; the switch below can replace it.
        byte[] temp = (index >= 0) ? submass_of_mass(mTexts[lang],textIndex(index, lang),textLength(index, lang)) : new byte[]{FontText.TCHAR_SPACE};
        switch ( index ) 
        {
            case Data.T_SOUND_UNIQ:
                temp = submass_of_mass(mTexts[lang],textIndex(Data.T_OPTION_SOUND, lang),textLength(Data.T_OPTION_SOUND, lang));
                // Builds the sound label, a space, then the on or off text chosen from
                // Data.isSoundOn.
                temp = concatTexts(temp,textByIndex(Data.isSoundOn ? Data.T_OPTION_ON : Data.T_OPTION_OFF,lang) ,FontText.TCHAR_SPACE);
            break;
            case Data.T_VIBRA_UNIQ:
                temp = submass_of_mass(mTexts[lang],textIndex(Data.T_OPTION_VIBRA, lang),textLength(Data.T_OPTION_VIBRA, lang));
                temp = concatTexts(temp,textByIndex(Data.isVibraOn ? Data.T_OPTION_ON : Data.T_OPTION_OFF,lang) , FontText.TCHAR_SPACE);
            break;
            default :
            	// Index -10 - n yields language n's own name, e.g. -12 reads T_LANGUAGE from
            	// language 2.
            	if(index<=-10){
                	int lan = -index - 10;
                	temp = submass_of_mass(mTexts[lan],textIndex(Data.T_LANGUAGE, lan),textLength(Data.T_LANGUAGE, lan));
            	}
                break;
        }
        return temp;
	}
	 
	public static final int textIndex(int index, int lang) {

		// Offsets are read unsigned, so they reach up to 65535.
		return mTextIndexes[lang][index] & 0xffff;
	}

	public static final int textLength(int index, int lang) {

		// Needs an entry at index + 1, which bounds the last text.
		return textIndex((index + 1), lang) - textIndex(index, lang);
	}
	public static byte[] submass_of_mass(byte[] mass,int ind,int lenght)
    {
        byte[] result = new byte[lenght];
        System.arraycopy(mass, ind, result, 0, result.length );
        return result;
    }
	public static final byte[] concatTexts(byte[] text1,byte[] text2, byte delim)
    {
       // The result is text1, delim, text2, one byte longer than both inputs.
       byte[] res  = new byte[text1.length + text2.length + 1];
       System.arraycopy(text1, 0, res, 0, text1.length );
       res[text1.length] = delim;
       System.arraycopy(text2, 0, res, text1.length + 1, text2.length );
       return res;
    }
    public static short[] parseText(int textId, int wid)
    {
        if(textId == -1)
        {
            // A one-entry array holds no line span, so renderParseText draws nothing for it.
            return new short[1];
        }
        return parseText(mTexts[curLang],mTextIndexes[curLang][textId], mTextIndexes[curLang][textId + 1], wid);
    }
    /**
     * Returns each line's start offset followed by indTo, so line k spans entries k to k+1; null
     * comes back for null text or zero width. With 5-pixel glyphs and spaces, "AA BB CC" at width
     * 20 gives {0,3,6,8}.
     */
    public static short[] parseText(byte[] text,int indFrom,int indTo,int width)
    {
        // Resets the shared scroll position for the newly parsed text.
        Menu.scroll = 0;
        if(text != null && width != 0)
        {
            // Holds at most 100 line starts per text.
            int result[] = new int[100];
            int a_first  = indFrom ;
            // a_first is the current line's start; a_second is the last space seen, where an
            // overlong line is broken.
            int a_second = indFrom ;
            int i;
            int row = 0;
            for(i=indFrom; i< indTo; i++)
            {
                if(text[i]==TCHAR_NEW_LINE)
                {
                    if(textWidth(text, a_first , i) >= width)
                    {
                        result[row++] = a_first;
                        result[row++] = a_second + 1;
                    } else
                    {
                        result[row++] = a_first;
                    }
                    a_first  = i + 1;
                    a_second = i + 1;
                } else if (text[i]==TCHAR_SPACE)
                {
                    // A line reaching the width, counted up to this space, is closed and the next
                    // one starts just after the previous space.
                    if(textWidth(text, a_first, i) >= width)
                    {
                        result[row++] = a_first;
                        a_first = a_second + 1;
                    }
                    a_second = i;
                }
            }

            if(textWidth(text,a_first, i) >= width)
            {
                result[row++] = a_first;
                result[row++] = a_second + 1;

            } else
            {
                result[row++] = a_first;
            }
            
            // Appends indTo as the end of the last line.
            short[] lastRes = new short[row + 1];
            for(byte j=0; j< row; j++)
            {
                lastRes[j] =  (short)result[j];
            }
            lastRes[row] = (short)indTo;
            return lastRes;
        }
        return null;
    }
    public static int renderParseText(Graphics g,short[] massTextId,int scroll_poss,int[] rect, int align)
    {
        return renderParseText(g, mTexts[FontText.curLang],massTextId, scroll_poss,rect, align);
    }
    
    public static int renderParseText(Graphics g, byte[] _Text,short[] massTextId,int scroll_poss,int[] rect, int align)
    {
        if(massTextId==null || _Text == null)
        {
            return scroll_poss;
        }
        // rect is {left, top, right, bottom}; cntLine is how many rows fit, and start_h centres
        // the drawn rows vertically.
        int cntLine  = (rect[3] - rect[1]) / FontText.textHeight();
        int start_h = (rect[3] - rect[1] - (Math.min(cntLine,massTextId.length-1)*FontText.textHeight()))/2;
        // Each key is cleared after use, so one press scrolls one row; down moves until the last
        // line is in view.
        if(Menu.keys[Menu.UP])
        {
            if(scroll_poss>0) scroll_poss--;
            if(scroll_poss<0) scroll_poss=0;
            Menu.keys[Menu.UP] = false;
        } else if(Menu.keys[Menu.DOWN] && massTextId.length>cntLine)
        {
            if(scroll_poss<massTextId.length-1-cntLine)scroll_poss++;
            if(cntLine>massTextId.length) {scroll_poss=0;cntLine=massTextId.length-1-cntLine;}
            Menu.keys[Menu.DOWN] = false;
        }
        if(scroll_poss<0) scroll_poss =0;
        for(int i=scroll_poss; i<scroll_poss+cntLine;i++)
        {
            if(i+1<massTextId.length)
            {
                int _x = (rect[2  ] + rect[0  ])/2;
                int _y = start_h + rect[1  ] + FontText.textHeight()*(i-scroll_poss);
                // Any align other than AA_LT or AA_RT is drawn centred; the left and right modes
                // start at the rect top without centring.
                if(align==FontText.AA_LT)
                {
                    _x = rect[0]+2;
                    _y = rect[1  ] + FontText.textHeight()*(i-scroll_poss);
                } else if(align==FontText.AA_RT)
                {
                    _x = rect[2   ]-3;
                    _y = rect[1  ] + FontText.textHeight()*(i-scroll_poss);
                } else align = FontText.AA_CT;
                renderText(g,_Text,massTextId[i],massTextId[i+1], _x ,_y,align);
            }
        }
        // The scrollbar shows only when the text may overflow; the thumb is track height divided
        // by the line count plus one, per visible row, offset by the scroll position.
        if (massTextId.length>(cntLine))
        {
            int height = Menu.H - Menu.itemH - Menu.itemH;
            g.setClip(Menu.W-3,Menu.itemH,3,Menu.H - Menu.itemH - Menu.itemH);
            g.setColor(0x4e2b39);
            g.fillRect(Menu.W-3,Menu.itemH,3,height);
            height /=massTextId.length-1;
            height++;
            g.setColor(0xcb8b5c);
            g.fillRect(Menu.W-3,Menu.itemH+height*scroll_poss,3, height*cntLine);
            g.setClip(0, 0, Menu.W, Menu.H);
        }
        // Callers keep this value and pass it back on the next frame.
        return scroll_poss;
    }
    public static final byte[] stringToByte(String text)
	{
		byte[] res = new byte[text.length()];
        byte k = 0;
		try
        {
			for(int i=0; i<text.length(); i++)
			{
                // k counts newlines passed in mapFile, so the matching char's line number becomes
                // its glyph byte; an unmapped char stays -1, a space.
                k=0;
                if(text.charAt(i)==' ')
				{
					res[i] = TCHAR_SPACE;
				}else if(text.charAt(i)=='\n')
				{
					res[i] = TCHAR_NEW_LINE;
				}else if(text.charAt(i)=='\r')
				{
					res[i] = TCHAR_SPACE;
				}else
				{
					for(int j=0; j<mapFile.length(); j++)
					{
						if(mapFile.charAt(j)=='\n')
						{
							k++;
						}
						if(mapFile.charAt(j)==text.charAt(i))
						{
							res[i] = k;
							break;
						}else 
						{
							res[i] = -1;
						}
					}
				}
			}
		} catch (Exception e)
        {
			e.printStackTrace();
		}

		return res;
	}
    public  static int getLangCnt()
    {
        // Equals the count of language files found by loadTexts.
        return mTextIndexes.length;
    }
}
