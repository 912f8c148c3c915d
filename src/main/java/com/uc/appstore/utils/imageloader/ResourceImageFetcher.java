package com.uc.appstore.utils.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceImageFetcher extends ImageWorker
{
    protected int reqWidth;
    protected int reqHeight;

    public ResourceImageFetcher(Context context, int width, int height)
    {
    	super(context);
        reqWidth = width;
        reqHeight = height;
    }
    
    /**
     * Calculate an inSampleSize for use in a
     * {@link android.graphics.BitmapFactory.Options} object when decoding
     * bitmaps using the decode* methods from {@link android.graphics.BitmapFactory}, based on the
     * ratio between the image size and the requested width and height.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        if (height > reqHeight || width > reqWidth)
        {
            if (width > height)
            {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }
            else
            {
            	inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            
            float totalPixels = width * height;
            float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Anything more than 2x the requested pixels we'll sample down further
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
            {
            	inSampleSize++;
            }
        }
        return inSampleSize;
    }
    
    @Override
    protected Bitmap decodeBitmap(Object data)
    {
        // data must be the text of an int resource id; anything else throws NumberFormatException.
        final int resId = Integer.parseInt(String.valueOf(data));
        
        // Decode bitmap with inSampleSize set
        final Resources res = context.getResources();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds without allocating pixels; inJustDecodeBounds must
        // be reset before the second pass, or no bitmap is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        	
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
