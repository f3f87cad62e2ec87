package org.jpedal.examples;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.jpedal.color.PdfPaint;
import org.jpedal.external.JPedalHelper;
import org.jpedal.fonts.PdfFont;
import org.jpedal.fonts.glyph.PdfJavaGlyphs;

/**
 * Example implementation of JPedalHelper. The two font hooks always return null, and processImage
 * returns null unless printing.
 */
public class ExampleHelper implements JPedalHelper {
    
    /**get font for Annotations 
     * (set Java default or add your code here to provide other fonts)*/
    @Override
    public Font setFont(final PdfJavaGlyphs pdfJavaGlyphs, final String name, final int size) {
        
        return null;
    }
    
    /**get font for Annotation when Acroform disabled
     * (set Java default or add your code here to provide other fonts)*/
    @Override
    public Font getJavaFontX(final PdfFont pdfFont, final int size) {
        
    return null;
    }
    
    /**used to set a Paint object based on color */
    @Override
    public void setPaint(final Graphics2D g2, final PdfPaint col, final int pageNumber, final boolean isPrinting) {
        
       if(isPrinting) {
 

        //if setting sRGB, Adobe will print white so take 
        //oposite of sRGB value which we use for screen
        //via new Color(255-RGB,255-RGB,255-RGB)
        final int rgb=col.getRGB();
        // getRGB is a signed ARGB int. Opaque white 0xFFFFFFFF is -1, above -0x800000, so it gets
        // white paint. Opaque black 0xFF000000 is -16777216, below it, so it gets black. For
        // opaque colours the split falls near red 0x80.
        if(rgb>-0x800000)
        	g2.setPaint(Color.white);
        else
        	g2.setPaint(Color.black);

    }else //set via custom method as perhaps not sRGB
        g2.setPaint(col);
    }
    
    /** allow user to manually process images and/or data */
    @Override
    public BufferedImage processImage(final BufferedImage image, final int pageNumber, final boolean isPrinting) {
    
        // Stays null when not printing, so a null result is only ever returned for screen output.
        BufferedImage newImage=null;
    
        if(isPrinting){
    
            int w=image.getWidth();
            int h=image.getHeight();
    
            // One-bit image, so the printed output is pure black and white.
            newImage =new BufferedImage(w,h,BufferedImage.TYPE_BYTE_BINARY);
    
            //allow for transparentency    (remove all but line below to change background)
            final Graphics2D newG2bw = newImage.createGraphics();
            // A new binary image starts as all zero bits, which is black. Filling it white first
            // makes transparent source pixels print white.
            newG2bw.setPaint(Color.white);
            newG2bw.fillRect(0,0,w,h);
            newG2bw.drawImage(image,0,0,null);
            newG2bw.dispose();
        }
        return newImage;
    }
}
