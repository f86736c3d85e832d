package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class Utils {

	public static int anchor = (Graphics.TOP | Graphics.LEFT);


	/* Draw an image with a Sprite transform; transform 0 draws it unchanged */
	public static void drawRotatedRegion( Graphics g, Image img, 
                                          int posX, int posY, int rotation ) {
		// Transform 0 is drawn with drawImage and returns at once, so no clip is set or reset on
		// that path.
		if ( rotation == 0 ) {
			g.drawImage( img, posX, posY, anchor );
			return;
		}
    	// Transforms 4 and above are the MIDP Sprite transforms that turn the image a quarter
    	// turn, so the clip swaps width and height for them.
    	int imgW            = img.getWidth();
        int imgH            = img.getHeight();
        //define the region that we want to draw

        if ( rotation < 4 ) 
            g.setClip( posX, posY, imgW, imgH );
        else
            g.setClip( posX, posY, imgH, imgW );

        int srcX = 0;
        int srcY = 0;
        int srcW = imgW;
        int srcH = imgH;

        if ( rotation == 0 ) 
        {
            g.setClip( srcX+posX, srcY+posY, srcW, srcH );
            g.drawImage( img, srcX+posX-srcX, srcY+posY-srcY, 
							Graphics.LEFT|Graphics.TOP );
            g.setClip( 0, 0, GameCanvas.screenWidth, 
							GameCanvas.screenHeight );
        } 
        else 
        {
            g.drawRegion( img, srcX, srcY, srcW, srcH, rotation, posX, posY, 0 );
        }

        /* reset the clipping region */
        g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );    
	}

    private static Random random = new Random(System.currentTimeMillis());

	/**
	 * Returns -1 when range1 is zero or negative, and otherwise a value from 0 to range1 - 1.
	 * range0 is never read.
	 */
	public static int randomIndex(int range0, int range1) 
	{		if(range1<=0)
			return -1;

		return (0 + Math.abs(random.nextInt())% range1);
	}

	
	/**
	 * Returns null when the image cannot be created, after logging the path, so callers must check
	 * the result.
	 */
	public static Image loadImage(String path) 
	{
		
		Image result = null;
		try 
		{
            result = Image.createImage(path);
        }
        catch(Exception e) 
			{
            System.err.println("createImage path = " + path);
            e.printStackTrace();           
        }
		return result;
		
	}
		
	/**
	 * Breaks on summed pixel width per character, not at word boundaries. '[' and ']' add no
	 * width, and '\n' forces a break unless it opens the text. An empty string gives an empty
	 * array.
	 */
	public static String[] wrapText( String srcStr, int                 
				desiredWidth )
	{
		int cur, charCount;
		int lastCut;
		int lineStart;
		Vector strings = new Vector(90);
		char ch;
		
		lineStart = lastCut = cur = charCount = 0;
		
		//
		// we can do this by finding the width of each character and
		// determing between character endpoints if we should break.
		// this could be improved to perform word-wrap at some point...
		//
		for (cur = 0; cur < srcStr.length(); cur++) {
			
			ch = srcStr.charAt(cur);
			
			if (((ch != '[') && (ch != ']')))
			charCount += TextResources.bodyFont.charWidth(srcStr.charAt(cur));
			
			// The character that reaches the width begins the next line, so its own width seeds
			// the new count. A line is never cut before its first character.
			if (((charCount >= desiredWidth) || (srcStr.charAt(cur) == '\n')) && (cur > lineStart)) {
				lastCut = cur;
				strings.addElement(new String(srcStr.substring(lineStart, lastCut)));
				lineStart = cur;
				charCount = TextResources.bodyFont.charWidth(srcStr.charAt(cur));
			}
		}
		
		//
		// if there is any left over, add a new
		// string for that bit.
		//
		if (lastCut < srcStr.length()) {
			
			// first char may be a newline...
			if (srcStr.charAt(lastCut) == '\n') lastCut++;
			strings.addElement(new String(srcStr.substring(lastCut, srcStr.length())));
		}
		
		
		String[] retArray = new String[strings.size()];
		
		for (cur = 0; cur < strings.size(); cur++) {
			retArray[cur] = (String)strings.elementAt(cur);
			// A leading newline is removed from every line except the last.
			if ((cur != (strings.size() - 1)) && (retArray[cur].charAt(0) == '\n')) {
				// strip a leading newline
				retArray[cur] = retArray[cur].substring(1, retArray[cur].length());
			}
		}
		
		return retArray;
	}
		

    /**
     * 绘制整数。
     *
     * @param g
     *            Graphics对象
     * @param img
     *            保存数字0 ~ 9的Image对象
     * @param num
     *            要绘制的整数
     * @param width
     *            每个数字所占有的宽度
     * @param x
     *            绘制的x坐标。
     * @param y
     *            绘制的y坐标。
     */
    public static void drawNumber(Graphics g,Image img, int num, int width,int x, int y) 
	{
        // Negative numbers are drawn as 0.
        if (num < 0)
          num=0;
        
        int numImgWidth = width;
        int numImgHeight = img.getHeight();

        int n = Integer.toString(num).length();
        
        // 按照最低位到最高位的顺序，逐位绘制图片。
        for (int i = 0; i < n; ++i) {
            // 从低位开始，到高位
            int d = num % 10;
            num = num / 10;

            // img is a strip of the digits 0 to 9, each one width wide. Clipping to one cell and
            // shifting the strip left by d * width shows digit d. Digits go right to left, so for
            // 42 the 2 lands at x+2w+1 and the 4 at x+w+1.
            g.setClip(x+(n-i)*numImgWidth+1, y, numImgWidth, numImgHeight);
            g.drawImage(img,x+(n-i)*numImgWidth+1-d*numImgWidth,y,20);
        }
        // This resets the clip to a fixed 240x320 area, not the canvas size.
        g.setClip(0, 0, 240, 320);
    }
    

	/**
	 * Reads in 64-byte chunks until end of stream. The input stream is left open.
	 */
	public static byte[] readAll( InputStream is ) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int chunkSize = 64;
		byte[] cache = new byte[ chunkSize ];
		int needCopy = -1;
		while (( needCopy = is.read( cache ) ) != -1 ) {
			bo.write( cache, 0, needCopy );
		}
		bo.flush();

		byte[] all = bo.toByteArray();
		bo.close();

		return all;
	}

    /**
     * 使当前线程睡眠指定的毫秒数。
     *
     * @param time
     *            当前线程睡眠的毫秒数。
     */
    public static void sleep(long time) {
        // An interrupt is only logged, so the sleep may end early with the thread's interrupt
        // status cleared.
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}


/*end Utils.java */
