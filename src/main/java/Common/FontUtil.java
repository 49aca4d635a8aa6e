/*
 * Loads a bitmap font from a resource and turns strings into images drawn with it. initialize
 * reads a character count, then each character and its pixel width, then a length-prefixed image
 * holding every glyph side by side, and cuts that strip into one image per character in the order
 * listed. renderText finds each character by linear search, skips any the font lacks, and copies
 * the glyphs left to right into a new image. initialize must run before getInstance returns a
 * usable object.
 */
package Common;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders text with a bitmap font loaded from a .fnt resource.
 */
public class FontUtil {

    private int fontHeight;
    private char[] chars;
    private byte[] charWidths;
    private Image[] glyphImages;
    
    private static FontUtil instance = null;
    
    /**
     * Caches only the most recent call; renderTransparentText also overwrites lastImage, so a
     * later renderText of the same string returns the transparent image.
     */
    private String lastText = "";
    private Image lastImage = null;
    
    private FontUtil(){}
    
    /**
     * Load the font from the full-path filename of the .fnt resource.
     */
    public static void initialize(String fntResourceFilename){
        // Read in the font definition
        try{
            instance = new FontUtil();
            InputStream is = instance.getClass().getResourceAsStream(fntResourceFilename);
            DataInputStream dis = new DataInputStream(is);
            int components = dis.readInt();
            instance.chars = new char[components];      // Characters that are defined
            instance.glyphImages = new Image[components];
            instance.charWidths = new byte[components]; 
            for (int i=0;i<components;i++){
                instance.chars[i]=dis.readChar();
                instance.charWidths[i]=dis.readByte();
            }
            // Read in the Image
            byte[] imageBytes = new byte[dis.readInt()];
            dis.readFully(imageBytes,0,imageBytes.length);
            Image fontImage = Image.createImage(imageBytes,0,imageBytes.length);
            
            if (fontImage!=null){
                // Take the font height from the image and clip each character into its own image
                instance.fontHeight = fontImage.getHeight();
                int x=0;
                for (int i=0;i<components;i++){
                    // Drawing the strip at -x under a clip as wide as the glyph copies columns x
                    // to x+width-1; with widths 5 and 7 the second glyph comes from columns 5 to
                    // 11.
                    instance.glyphImages[i]=Image.createImage(instance.charWidths[i],instance.fontHeight);
                    Graphics g = instance.glyphImages[i].getGraphics();
                    g.setClip(0,0,instance.charWidths[i],instance.fontHeight);
                    g.drawImage(fontImage,0-x,0,Graphics.TOP|Graphics.LEFT);
                    x+=instance.charWidths[i];
                }
            }
            
        } catch(Throwable t){
            // Lets a checked IOException from the stream escape without a throws clause.
            throw rethrow(t);
        }
    }

    public static FontUtil getInstance(){
        return instance;
    }

    public Image renderText(String str) {
        // Calls equals on str, so a null string throws NullPointerException.
        if (str.equals(lastText)) {
            return lastImage;
        }
        int[] chrIndexs;
        int totalWidth = 0;
        chrIndexs = new int[str.length()];
        for (int i = 0; i < chrIndexs.length; i++) {
            chrIndexs[i] = indexOfChar(str.charAt(i));
            if (chrIndexs[i]!=-1)totalWidth += charWidths[chrIndexs[i]];
        }
        // Generate Font Image. An image cannot be 0 wide, so text with none of the font's
        // characters gives a blank one a pixel wide.
        Image image = Image.createImage(Math.max(totalWidth,1),fontHeight);
        
        int width = image.getWidth();
        Graphics g = image.getGraphics();
        int x = 0;
        for (int i = 0; i < chrIndexs.length; i++) {
            int chrIdx = chrIndexs[i];
            if (chrIdx!=-1){
                g.setClip(x,0,charWidths[chrIdx],fontHeight);
                g.drawImage(glyphImages[chrIdx], x, 0, Graphics.TOP | Graphics.LEFT);
                g.setClip(0,0,width,fontHeight);
                x+=charWidths[chrIdx];
            }
        }
        lastText = str;
        // Image.createImage(Image) returns an immutable copy of the mutable drawing buffer.
        lastImage = Image.createImage(image);
        return lastImage;
    }
    
    public Image renderTransparentText(String str,int alphaColor) {
        Image fontImage = renderText(str);
        int alpha = alphaColor;
        int colorMask = 0xFFFFFF;
        int rgbData[];
        int width = fontImage.getWidth();
        int height = fontImage.getHeight();
        rgbData = new int[width*height];
        fontImage.getRGB(rgbData,0,width,0,0,width,height);
        // The pixel's alpha byte is dropped before comparing, so alphaColor only matches when
        // given as 0xRRGGBB; matching pixels become fully transparent and the rest fully opaque,
        // e.g. 0xFFFFFF clears a white background.
        for (int i = 0; i < rgbData.length; i++) {
            int value = rgbData[i] & colorMask;
            int currentAlpha = 255;
            if (alpha == value) currentAlpha = 0;
            rgbData[i] = value + (currentAlpha << 24);
        }
        lastImage = Image.createRGBImage(rgbData,width,height,true);
        return lastImage;
    }
    
    /**
     * Returns the first match, so a character listed twice always uses its first width and glyph;
     * -1 means the font lacks it.
     */
    private int indexOfChar(char character){
        int returnIndex = 0;
        boolean found = false;
        
        while(!found && returnIndex < chars.length){
            if (chars[returnIndex]==character) found = true;
            else returnIndex++;
        }
        
        if (!found) returnIndex = -1;
        
        return returnIndex;
    }
    
    public int getFontHeight(){
        return fontHeight;
    }
    
    public int charWidth(char character){
        int returnWidth = 0;
        int index = -1;
        // Characters missing from the font count as width 0, the same as renderText, which leaves
        // them out.
        if ((index = indexOfChar(character))!=-1) returnWidth = charWidths[index];
        return returnWidth;
    }
    
    /**
     * Equals the width of renderText's image, except that an empty string or one with no font
     * characters gives 0 here but a 1-pixel-wide image there.
     */
    public int stringWidth(String str){
        int returnWidth = 0;
        int[] indexArray = new int[str.length()];
        
        for (int i=0;i<indexArray.length;i++){
            indexArray[i]=indexOfChar(str.charAt(i));
            if (indexArray[i]!=-1) returnWidth+=charWidths[indexArray[i]];
        }
        return returnWidth;
    }
    
    // Passes any exception on unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
    
}
