/*
 * Moves each source column sideways along a curve: columns below arcLength squeeze into 0..radius,
 * the next extent columns are copied as one flat block, and the columns after that spread along a
 * curve whose slope falls from 1 toward 0. warp maps a source x to a destination x and also sizes
 * the output, so getBounds2D, createCompatibleDestImage and filter agree on width. The shared
 * PainterColor.mirrored flag forces the first column of each curved pass.
 */
package com.nokia.laf.painters;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;

import com.nokia.widgets.util.ImageUtil;

public class ShearFilter implements BufferedImageOp {

    private double radius;
    /**
     * Source width of each curved part, radius times pi/2, e.g. about 15.708 for radius 10; extent
     * stays 0 from the one-argument constructor.
     */
    private double arcLength;
    private double extent = 0;
    private static final String[] messages;
    

    static {
		String[] temp = new String[4];
		String first = decode("");
		temp[0] = first;
		String second = decode("");
		temp[1] = second;
		String third = decode("");
		temp[2] = third;
		String fourth = decode("");
		temp[3] = fourth;
		messages = temp;
	}
    
    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 82;
                break;
            case 1:
                key = 81;
                break;
            case 2:
                key = 102;
                break;
            case 3:
                key = 93;
                break;
            default:
                key = 107;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    
    public ShearFilter(double radius) {
        this.radius = radius;
        this.arcLength = radius * (Math.PI / 2);
    }
    
    public ShearFilter(double radius, double extent) {
        this(radius);
        this.extent = extent;
    }
    
    public double getRadius() {
        return radius;
    }
    
    public double getExtent() {
        return extent;
    }
    
	@Override
    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		boolean mirrored = false;
    	
        int height = src.getHeight();
        int newX;
        double newWidth;
        int[] rgb = new int[height]; 
        
        BufferedImage destImage = dst;
        if (destImage == null) {
        	try{
        		destImage = createCompatibleDestImage(src, null);        		
        	}catch (RasterFormatException e) {
        		throw e;
			}
        }
        
        mirrored = PainterColor.mirrored;
        
        // With the mirror flag set, the first column of each pass is copied before its bound is checked
        for (int x = 0; (mirrored && x == 0) || x < arcLength; x++) {
        	newWidth = warp(x);
        	ImageUtil.readColumn(src, x, 0, 1, height, rgb);
        	// Truncation can send several source columns to the same destination x; each later
        	// write there replaces the earlier one.
        	newX = (int) newWidth;
        	ImageUtil.writeColumn(destImage, newX, 0, 1, height, rgb);
        }

        Raster source = src.getRaster();
        // A filter made without an extent has no flat middle to copy
        if ((int) extent > 0) {
        // The child raster starts at source column (int) arcLength + 1 and is relabelled to start
        // at (int) radius, so with radius 10 and extent 20 source columns 16..35 land on 10..29.
        destImage.setData(
        		source.createChild(
        				(int) arcLength + 1, 
        						0, (int) extent, source.getHeight(), (int) radius, 0, null));
        }

        // For radius 10 and extent 20 the second curved pass starts at column 35.
        int start = (int) (arcLength + extent);
        for (int x = start; (mirrored && x == start) || x < src.getWidth(); x++) {
        	newWidth = warp(x);
        	ImageUtil.readColumn(src, x, 0, 1, height, rgb);
        	newX = (int) newWidth;
        	ImageUtil.writeColumn(destImage, newX, 0, 1, height, rgb);
        }
        
        return destImage;
    }

	@Override
    public Rectangle2D getBounds2D(BufferedImage src) {
        // Output width is warp of the full source width: radius 10, extent 20 and width 50 give
        // about 39.9, which getBounds rounds up to 40.
        return new Rectangle2D.Double(0, 0, warp(src.getWidth()), 
        		src.getHeight());
    }

	@Override
    public BufferedImage createCompatibleDestImage(BufferedImage src, 
    		ColorModel destCM) {
    	Rectangle r = getBounds2D(src).getBounds();
        int width = r.x + r.width;
        int height = r.y + r.height;
        
        // A non-positive size fails with a RasterFormatException built from the stored messages;
        // the catch rethrows it unchanged.
        try {
            if (width <= 0) {
            	throw new RasterFormatException(messages[3 ]+(
            			width)+messages[1 ]);
            }
        } catch (RasterFormatException e) {
        	throw e;
		}
        try {
            if (height <= 0) {
            	throw new RasterFormatException(messages[0 ]+(
            			height)+messages[2 ]);
            }
        } catch (RasterFormatException e) {
        	throw e;
		}
        // Without a color model the new image takes the source's model and a raster compatible
        // with the source at the new size.
        if (destCM == null) {
            ColorModel srcCM = src.getColorModel();
        	BufferedImage image= new BufferedImage(srcCM, src.getRaster()
                    .createCompatibleWritableRaster(width, height), srcCM
                    .isAlphaPremultiplied(), null);
        	
        	return image;
        }
        return new BufferedImage(destCM, destCM
                .createCompatibleWritableRaster(width, height), destCM
                .isAlphaPremultiplied(), null);
    }

    @Override
    public Point2D getPoint2D(Point2D src, Point2D dst) {
        // Only x is warped; y passes through, and dst must be non-null.
        dst.setLocation(warp(src.getX()), src.getY());
        return dst;
    }

    @Override
    public RenderingHints getRenderingHints() {
        return null;
    }
        
    private double warp(double x) {
        if (x < arcLength) {
            // Since waveOffset(t) equals radius * sin(t / radius), this is radius + radius *
            // sin((x - arcLength) / radius): x = 0 gives 0, x = arcLength gives radius, and with
            // radius 10, x = 5 gives about 1.22.
            return waveOffset(x-arcLength)+(radius);
        } else if (x < arcLength + extent) {
            return x-(arcLength - radius);
        } else {
            // Starts at radius + extent and over the next arcLength columns rises by up to radius.
            return (waveOffset(x-arcLength - extent) +radius) + extent;
        }
    }

    private double waveOffset(double radians) {
        return 2 * radius * Math.cos(radians / (2*radius)) * 
        Math.sin(radians / (2*radius));
    }
}
