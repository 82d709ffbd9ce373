/*
 * Builds one ARGB_8888 collage bitmap of a requested size from up to nine images, given either as
 * drawable resource ids or as decoded bitmaps. The two mergeBitmaps entry points check the input,
 * cap the count at nine and pick the mergeNBitmaps layout that matches the count. Each layout
 * divides the canvas into a grid of up to 3x3 equal cells, with some images spanning several
 * cells, and passes every image and its destination rectangle to drawBitmapToRegion. That helper
 * asks calculateImageRegionForContainer for a centred crop with the cell's aspect ratio and scales
 * the crop into the rectangle. Any exception inside a layout is logged and makes the result null.
 */
package brarolor.commons.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.util.Arrays;

public class BitmapCollageMakerUtils {

	/**
	 * Log tag used in the catch block of every layout method.
	 */
	static final String TAG = "BitmapCollageMakerUtils";
	
	/**
	 * Decodes up to the first nine resource ids in order and hands them to the layout for that
	 * count; for example, twelve ids decode only ids 0..8 and use merge9Bitmaps. Returns null when
	 * context or ids are null or empty, or when either dimension is not positive. A single id is
	 * returned as the decoded resource at its own size, ignoring width and height.
	 */
	public static Bitmap mergeBitmaps(Context context, int[] bitmapRsIds, int width, int height) {
		if(context != null && bitmapRsIds != null && bitmapRsIds.length != 0 && width > 0 && height > 0) {
			Bitmap collageBitmap = null;
			Resources resources = context.getResources();
			
			if(bitmapRsIds.length == 1) {
				collageBitmap = BitmapFactory.decodeResource(resources, bitmapRsIds[0]);
			} else {
				int size = Math.min(bitmapRsIds.length, 9);
				Bitmap[] bitmaps = new Bitmap[size];
				
				for(int i = 0; i < size; i++) {
					// decodeResource returns null for an id it cannot decode, and the layout then
					// throws on that entry, so the whole collage comes back null.
					bitmaps[i] = BitmapFactory.decodeResource(resources, bitmapRsIds[i]);
				}
				
				if(size == 2) {
					collageBitmap = merge2Bitmaps(context, bitmaps, width, height);
				} else if(size == 3) {
					collageBitmap = merge3Bitmaps(context, bitmaps, width, height);
				} else if(size == 4) {
					collageBitmap = merge4Bitmaps(context, bitmaps, width, height);
				} else if(size == 5) {
					collageBitmap = merge5Bitmaps(context, bitmaps, width, height);
				} else if(size == 6) {
					collageBitmap = merge6Bitmaps(context, bitmaps, width, height);
				} else if(size == 7) {
					collageBitmap = merge7Bitmaps(context, bitmaps, width, height);
				} else if(size == 8) {
					collageBitmap = merge8Bitmaps(context, bitmaps, width, height);
				} else {
					// Only a size of exactly 9 reaches here, because size is at least 2 and capped
					// at 9.
					collageBitmap = merge9Bitmaps(context, bitmaps, width, height);
				}
			}
			
			return collageBitmap;
		} else {
			return null;
		}
	}
	
	/**
	 * Same checks and dispatch for bitmaps the caller already holds. A single bitmap is returned
	 * as the same object, not scaled to width and height.
	 */
	public static Bitmap mergeBitmaps(Context context, Bitmap[] bitmaps, int width, int height) {
		if(context != null && bitmaps != null && bitmaps.length != 0 && width > 0 && height > 0) {
			Bitmap collageBitmap = null;
			
			if(bitmaps.length == 1) {
				collageBitmap = bitmaps[0];
			} else {
				int size = Math.min(bitmaps.length, 9);
				// Arrays longer than nine are cut to their first nine entries, which are the only
				// ones merge9Bitmaps reads.
				bitmaps = bitmaps.length >= 9 ? Arrays.copyOf(bitmaps, 9) : bitmaps;
				
				if(size == 2) {
					collageBitmap = merge2Bitmaps(context, bitmaps, width, height);
				} else if(size == 3) {
					collageBitmap = merge3Bitmaps(context, bitmaps, width, height);
				} else if(size == 4) {
					collageBitmap = merge4Bitmaps(context, bitmaps, width, height);
				} else if(size == 5) {
					collageBitmap = merge5Bitmaps(context, bitmaps, width, height);
				} else if(size == 6) {
					collageBitmap = merge6Bitmaps(context, bitmaps, width, height);
				} else if(size == 7) {
					collageBitmap = merge7Bitmaps(context, bitmaps, width, height);
				} else if(size == 8) {
					collageBitmap = merge8Bitmaps(context, bitmaps, width, height);
				} else {
					collageBitmap = merge9Bitmaps(context, bitmaps, width, height);
				}
			}
			
			return collageBitmap;
		} else {
			return null;
		}
	}
	
	/**
	 * Places two images side by side, each in a half-width, full-height cell; the cell width is
	 * floored, so width 101 gives cells 50 wide at x 0 and x 50. Like every mergeNBitmaps, calling
	 * it directly with fewer images than it reads throws inside the try and returns null.
	 */
	public static Bitmap merge2Bitmaps(Context context, Bitmap[] bitmaps, int width, int height) {
		Bitmap collageBitmap = null;
		
		try {
			int regionWidth = width / 2;
			
			Resources resources = context.getResources();
			collageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(collageBitmap);
			Bitmap bitmap = null;
			int col, row;
			
			for(int i = 0; i < 2; i++) {
				bitmap = bitmaps[i];
				row = i / 2;
				col = i % 2;
				
				int left = col * regionWidth;
				int top = 0;
				int right = left + regionWidth;
				int bottom = height;
				
				Rect dstRegion = new Rect(left, top, right, bottom);
				
				// The crop shape comes from regionWidth x height, which is the same size as the
				// destination cell, so the image is cropped rather than distorted.
				drawBitmapToRegion(bitmap, dstRegion, regionWidth, height, resources, canvas);
			}
		} catch(Exception ex) {
			Log.e(TAG, "Exception: " + ex);
			collageBitmap = null;
		}
		
		return collageBitmap;
	}
	
	/**
	 * Two images fill the left half, one above the other, and the third fills the whole right half
	 * at full height.
	 */
	public static Bitmap merge3Bitmaps(Context context, Bitmap[] bitmaps, int width, int height) {
		Bitmap collageBitmap = null;
		
		try {
			int cols = 2;
			int rows = 2;
			
			int regionWidth = width / cols;
			int regionHeight = height / rows;
			
			Resources resources = context.getResources();
			collageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(collageBitmap);
			Bitmap bitmap = null;
			int col, row;
			
			// the first two bitmaps are stacked in the left column
			for(int i = 0; i < 2; i++) {
				bitmap = bitmaps[i];
				// The modulo and division are swapped compared with row-major order, so i = 0 and
				// 1 both land in column 0, in rows 0 and 1.
				row = i % rows;
				col = i / cols;
				
				int left = col * regionWidth;
				int top = row * regionHeight;
				int right = left + regionWidth;
				int bottom = top + regionHeight;
				
				Rect dstRegion = new Rect(left, top, right, bottom);
				
				drawBitmapToRegion(bitmap, dstRegion, regionWidth, regionHeight, resources, canvas);
			}
			
			bitmap = bitmaps[2];
			
			int left = regionWidth;
			int top = 0;
			// The right edge reaches width, so this image also covers the pixel column left over
			// when width is odd.
			int right = width;
			int bottom = height;
			
			Rect dstRegion = new Rect(left, top, right, bottom);
			
			drawBitmapToRegion(bitmap, dstRegion, regionWidth, height, resources, canvas);
		} catch(Exception ex) {
			Log.e(TAG, "Exception: " + ex);
			collageBitmap = null;
		}
		
		return collageBitmap;
	}
	
	/**
	 * Fills a 2x2 grid in row-major order: index 0 top-left, 1 top-right, 2 bottom-left, 3
	 * bottom-right.
	 */
	public static Bitmap merge4Bitmaps(Context context, Bitmap[] bitmaps, int width, int height) {
		Bitmap collageBitmap = null;
		
		try {
			Resources resources = context.getResources();
			
			int rows = 2;
			int cols = 2;
			
			int regionWidth = width / cols;
			int regionHeight = height / rows;
			
			collageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(collageBitmap);
			
			Bitmap bitmap = null;
			int col, row;
			
			for(int i = 0; i < 4; i++) {
				bitmap = bitmaps[i];
				// Dividing i by rows gives the row only because rows equals cols here, so both
				// values must change together.
				row = i / rows;
				col = i % cols;
				
				int left = col * regionWidth;
				int top = row * regionHeight;
				int right = left + regionWidth;
				int bottom = top + regionHeight;
				
				Rect dstRegion = new Rect(left, top, right, bottom);
				
				drawBitmapToRegion(bitmap, dstRegion, regionWidth, regionHeight, resources, canvas);
			}
		} catch(Exception ex) {
			Log.e(TAG, "Exception: " + ex);
			collageBitmap = null;
		}
		
		return collageBitmap;
	}
	
	/**
	 * Draws bitmaps[4] first over the whole canvas, then lays images 0..3 over four edge cells.
	 * The background image stays visible in the top-left cell and in the bottom-right 2x2 block.
	 */
	public static Bitmap merge5Bitmaps(Context context, Bitmap[] bitmaps, int width, int height) {
		Bitmap collageBitmap = null;
		
		try {
			Resources resources = context.getResources();
			
			int rows = 3;
			int cols = 3;
			
			int regionWidth = width / cols;
			int regionHeight = height / rows;
			
			collageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(collageBitmap);
			Bitmap bitmap = bitmaps[4];
			// Drawn before the loop so the later cells paint over it; regionWidth * 3 by
			// regionHeight * 3 gives the crop the whole canvas's aspect ratio.
			drawBitmapToRegion(bitmap, new Rect(0, 0, width, height), regionWidth * 3, regionHeight * 3, resources, canvas);
			
			int index = 0;
			int col, row;
			
			for(int i = 0; i < rows; i++) {
				for(int j = 0; j < cols; j++) {
					// Skips the top-left cell and every cell below row 0 that is also right of
					// column 0, which leaves cells (0,1), (0,2), (1,0), (2,0) for indices 0..3.
					if((i == 0 && j == 0) || (i > 0 && j > 0)) {
						continue;
					}
					if(index >= bitmaps.length) {
						break;
					}
					
					bitmap = bitmaps[index];
					row = i;
					col = j;
					
					int left = col * regionWidth;
					int top = row * regionHeight;
					int right = left + regionWidth;
					int bottom = top + regionHeight;
					
					Rect dstRegion = new Rect(left, top, right, bottom);
					drawBitmapToRegion(bitmap, dstRegion, regionWidth, regionHeight, resources, canvas);
					index++;
				}
			}
		} catch(Exception ex) {
			Log.e(TAG, "Exception: " + ex);
			collageBitmap = null;
		}
		
		return collageBitmap;
	}
	
	/**
	 * Draws bitmaps[5] across the bottom-right 2x2 block, then fills the whole top row and the
	 * left cells of rows 1 and 2 with images 0..4.
	 */
	public static Bitmap merge6Bitmaps(Context context, Bitmap[] bitmaps, int width, int height) {
		Bitmap collageBitmap = null;
		
		try {
			Resources resources = context.getResources();
			
			int rows = 3;
			int cols = 3;
			
			int regionWidth = width / cols;
			int regionHeight = height / rows;
			
			collageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(collageBitmap);
			Bitmap bitmap = bitmaps[5];
			drawBitmapToRegion(bitmap, new Rect(regionWidth * 1, regionHeight * 1, width, height), regionWidth * 2, regionHeight * 2, resources, canvas);
			
			int index = 0;
			int col, row;
			
			for(int i = 0; i < rows; i++) {
				for(int j = 0; j < cols; j++) {
					// Cells with both row and column above 0 belong to the large block, so the
					// loop visits (0,0), (0,1), (0,2), (1,0), (2,0) for indices 0..4.
					if(i > 0 && j > 0) {
						continue;
					}
					if(index >= bitmaps.length) {
						break;
					}
					
					bitmap = bitmaps[index];
					row = i;
					col = j;
					
					int left = col * regionWidth;
					int top = row * regionHeight;
					int right = left + regionWidth;
					int bottom = top + regionHeight;
					
					Rect dstRegion = new Rect(left, top, right, bottom);
					drawBitmapToRegion(bitmap, dstRegion, regionWidth, regionHeight, resources, canvas);
					index++;
				}
			}
		} catch(Exception ex) {
			Log.e(TAG, "Exception: " + ex);
			collageBitmap = null;
		}
		
		return collageBitmap;
	}
	
	/**
	 * Draws bitmaps[6] across the bottom-right 2x2 block first, then fills every cell whose row
	 * plus column is at most 2 with images 0..5.
	 */
	public static Bitmap merge7Bitmaps(Context context, Bitmap[] bitmaps, int width, int height) {
		Bitmap collageBitmap = null;
		
		try {
			Resources resources = context.getResources();
			
			int rows = 3;
			int cols = 3;
			
			int regionWidth = width / cols;
			int regionHeight = height / rows;
			
			collageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(collageBitmap);
			Bitmap bitmap = bitmaps[6];
			drawBitmapToRegion(bitmap, new Rect(regionWidth * 1, regionHeight * 1, width, height), regionWidth * 2, regionHeight * 2, resources, canvas);
			
			int index = 0;
			int col, row;
			
			for(int i = 0; i < rows; i++) {
				for(int j = 0; j < cols; j++) {
					// Keeps cells (0,0), (0,1), (0,2), (1,0), (1,1), (2,0). Index 4 lands in the
					// centre cell and covers the block's top-left quarter, so image 6 shows only
					// in cells (1,2), (2,1) and (2,2).
					if((j + i) >= 3) {
						continue;
					}
					if(index >= bitmaps.length) {
						break;
					}
					
					bitmap = bitmaps[index];
					row = i;
					col = j;
					
					int left = col * regionWidth;
					int top = row * regionHeight;
					int right = left + regionWidth;
					int bottom = top + regionHeight;
					
					Rect dstRegion = new Rect(left, top, right, bottom);
					drawBitmapToRegion(bitmap, dstRegion, regionWidth, regionHeight, resources, canvas);
					index++;
				}
			}
		} catch(Exception ex) {
			Log.e(TAG, "Exception: " + ex);
			collageBitmap = null;
		}
		
		return collageBitmap;
	}
	
	/**
	 * Fills a block of three rows by two columns on the left with images 0..5, puts image 6 in the
	 * top-right cell and spreads image 7 over the lower two cells of the right column.
	 */
	public static Bitmap merge8Bitmaps(Context context, Bitmap[] bitmaps, int width, int height) {
		Bitmap collageBitmap = null;
		
		try {
			Resources resources = context.getResources();
			int rows = 3;
			int cols = 3;
			int regionWidth = width / cols;
			int regionHeight = height / rows;
			
			collageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(collageBitmap);
			Bitmap bitmap = null;
			
			int col, row;
			
			for(int i = 0; i < 6; i++) {
				bitmap = bitmaps[i];
				// Two images per row: i = 0..5 gives rows 0,0,1,1,2,2 and columns alternating 0,1.
				row = i / 2;
				col = i % 2;
				int left = col * regionWidth;
				int top = row * regionHeight;
				int right = left + regionWidth;
				int bottom = top + regionHeight;
				Rect dstRegion = new Rect(left, top, right, bottom);
				
				drawBitmapToRegion(bitmap, dstRegion, regionWidth, regionHeight, resources, canvas);
			}
			
			bitmap = bitmaps[6];
			drawBitmapToRegion(bitmap, new Rect(regionWidth * 2, regionHeight * 0, regionWidth * 3, regionHeight * 1), regionWidth, regionHeight, resources, canvas);
			
			bitmap = bitmaps[7];
			// Ends at width and height, so it absorbs any rounding remainder; its crop is shaped
			// regionWidth by 2 * regionHeight.
			drawBitmapToRegion(bitmap, new Rect(regionWidth * 2, regionHeight * 1, width, height), regionWidth, regionHeight * 2, resources, canvas);
		} catch(Exception ex) {
			Log.e(TAG, "Exception: " + ex);
			collageBitmap = null;
		}
		
		return collageBitmap;
	}
	
	/**
	 * Plain 3x3 row-major grid: index i goes to row i / 3 and column i % 3, so index 5 lands in
	 * row 1, column 2.
	 */
	public static Bitmap merge9Bitmaps(Context context, Bitmap[] bitmaps, int width, int height) {
		Bitmap collageBitmap = null;
		
		try {
			Resources resources = context.getResources();
			int rows = 3;
			int cols = 3;
			int regionWidth = width / cols;
			int regionHeight = height / rows;
			
			collageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(collageBitmap);
			Bitmap bitmap = null;
			
			int col, row;
			
			for(int i = 0; i < 9; i++) {
				bitmap = bitmaps[i];
				row = i / 3;
				col = i % 3;
				int left = col * regionWidth;
				int top = row * regionHeight;
				int right = left + regionWidth;
				int bottom = top + regionHeight;
				Rect dstRegion = new Rect(left, top, right, bottom);
				
				drawBitmapToRegion(bitmap, dstRegion, regionWidth, regionHeight, resources, canvas);
			}
		} catch(Exception ex) {
			Log.e(TAG, "Exception: " + ex);
			collageBitmap = null;
		}
		
		return collageBitmap;
	}
	
	/**
	 * Decodes the drawable from its resource id, then crops and draws it the same way as the
	 * Bitmap overload.
	 */
	private static void drawBitmapToRegion(int bitmapRsId, Rect dstRegion, int regionWidth, int regionHeight, Resources resources, Canvas canvas) {
		Bitmap bitmap = BitmapFactory.decodeResource(resources, bitmapRsId);
		
		int bmw = bitmap.getWidth();
		int bmh = bitmap.getHeight();
		
		int[] imgRegion = calculateImageRegionForContainer(regionWidth, regionHeight, bmw, bmh);
		int bmwRegion = imgRegion[0];
		int bmhRegion = imgRegion[1];
		
		if(bmwRegion < bmw) {
			int halfLeftPadding = (bmw - bmwRegion) / 2;
			
			canvas.drawBitmap(bitmap, new Rect(halfLeftPadding, 0, bmwRegion + halfLeftPadding, bmhRegion), dstRegion, null);
		} else {
			int halfHeightPadding = (bmh - bmhRegion) / 2;
			
			canvas.drawBitmap(bitmap, new Rect(0, halfHeightPadding, bmwRegion, bmhRegion + halfHeightPadding), dstRegion, null);
		}
	}
	
	/**
	 * Centre-crops the bitmap to the aspect ratio of regionWidth x regionHeight and scales that
	 * crop into dstRegion. For example, a 400x300 image for a 100x200 cell gets a 150x300 crop,
	 * and because 150 < 400 the padding is 125, giving source (125, 0, 275, 300).
	 */
	private static void drawBitmapToRegion(Bitmap bitmap, Rect dstRegion, int regionWidth, int regionHeight, Resources resources, Canvas canvas) {
		int bmw = bitmap.getWidth();
		int bmh = bitmap.getHeight();
		
		int[] imgRegion = calculateImageRegionForContainer(regionWidth, regionHeight, bmw, bmh);
		int bmwRegion = imgRegion[0];
		int bmhRegion = imgRegion[1];
		
		// A crop narrower than the bitmap means the image is relatively too wide, so equal amounts
		// are trimmed left and right; otherwise the crop keeps the full width and the top and
		// bottom are trimmed.
		if(bmwRegion < bmw) {
			int halfLeftPadding = (bmw - bmwRegion) / 2;
			
			canvas.drawBitmap(bitmap, new Rect(halfLeftPadding, 0, bmwRegion + halfLeftPadding, bmhRegion), dstRegion, null);
		} else {
			// For example, a 200x200 image for a 300x100 cell gets a 200x66 crop with padding (200
			// - 66) / 2 = 67, giving source rows 67..133.
			int halfHeightPadding = (bmh - bmhRegion) / 2;
			
			canvas.drawBitmap(bitmap, new Rect(0, halfHeightPadding, bmwRegion, bmhRegion + halfHeightPadding), dstRegion, null);
		}
	}
	
	/**
	 * Returns {width, height} of the largest rectangle inside the image that has the container's
	 * aspect ratio. A container relatively wider than the image keeps the full image width and
	 * reduces the height; otherwise the full height is kept and the width reduced. Integer
	 * division floors, so a 200x200 image in a 300x100 container gives 200x66.
	 */
	private static int[] calculateImageRegionForContainer(int containerWidth, int containerHeight, int imgWidth, int imgHeight) {
		float containerRate = (float)containerWidth / (float)containerHeight;
		float imgRate = (float)imgWidth / (float)imgHeight;
		int imgRegionWidth, imgRegionHeight;
		
		// Equal ratios take the else branch and return about the whole image; for example, a
		// 100x50 container and a 400x200 image give 200 * 100 / 50 = 400, so 400x200.
		if(containerRate > imgRate) {
			imgRegionWidth = imgWidth;
			imgRegionHeight = (imgWidth * containerHeight) / containerWidth;
		} else {
			imgRegionWidth = (imgHeight * containerWidth) / containerHeight;
			imgRegionHeight = imgHeight;
		}
		
		return new int[] {
			imgRegionWidth,
			imgRegionHeight
		};
	}
}
