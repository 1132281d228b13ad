/*
 * Decodes image files and app resources into Bitmaps, optionally downsampled, and also saves a
 * resource as JPEG, fades in an ImageView and rescales a Drawable. Downsampled loads share one
 * pattern: a decode with inJustDecodeBounds fills only the dimensions of an Options object, a
 * sample size is derived from them, and the real decode reuses those Options. The public file
 * entry points turn every failure, out-of-memory included, into null, while the private loaders
 * report an undecodable file as IOException.
 */
package cn.zenrevik.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.zenrevik.base.log.KuwoLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageManager {
    /**
     * A null view, or one not yet laid out and reporting 0 width or height, gets the
     * full-resolution image from getBitmap; otherwise the decode is sized to the view.
     */
    public static Bitmap autoLoadBitmap(ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        int width = 0;
        int height = 0;
        if (imageView != null) {
            width = imageView.getWidth();
            height = imageView.getHeight();
        }
        if (width <= 0 || height <= 0) {
            bitmap = getBitmap(path, false);
        } else {
            bitmap = readBitmapAutoSize(path, width, height);
        }
        return bitmap;
    }

    /**
     * Derives the factor from the shorter side only: a 4000x3000 image with 800x600 requested
     * gives round(3000/600) = 5. It can round to 0 when one side is far below the request, which
     * BitmapFactory treats as 1.
     */
    private static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round(((float) height) / ((float) reqHeight));
            } else {
                inSampleSize = Math.round(((float) width) / ((float) reqWidth));
            }
        }
        return inSampleSize;
    }

    /**
     * -1 disables either limit. The pixel limit gives ceil(sqrt(w*h/max)): 1024x768 with 16384
     * allowed gives ceil(sqrt(48)) = 7. With minSideLength -1 that bound is always the result;
     * otherwise the larger of it and the shorter side divided by minSideLength wins.
     */
    private static int computeInitialSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
        int roundedSize;
        double w = (double) options.outWidth;
        double h = (double) options.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt((w * h) / ((double) maxNumOfPixels)));
        if (minSideLength == -1) {
            roundedSize = 128;
        } else {
            roundedSize = (int) Math.min(Math.floor(w / ((double) minSideLength)), Math.floor(h / ((double) minSideLength)));
        }
        if (roundedSize < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }
        return minSideLength == -1 ? lowerBound : roundedSize;
    }

    /**
     * Rounds up to a power of two up to 8, and to the next multiple of 8 above that: 3 becomes 4,
     * 7 becomes 8, 20 becomes 24.
     */
    public static int computeSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
        int roundedSize;
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = ((initialSize + 7) / 8) * 8;
        }
        return roundedSize;
    }

    /**
     * Every Throwable is caught here, so a missing or undecodable file yields null instead of an
     * exception.
     */
    public static Bitmap getBitmap(String url, boolean inScaled) {
        Bitmap bitmap = null;
        try {
            File file = new File(url);
            if (file.exists()) {
                try {
                    bitmap = loadBitmap(file, inScaled);
                } catch (OutOfMemoryError e) {
                    bitmap = loadBitmap(file, inScaled);
                }
            }
        } catch (IOException e2) {
            bitmap = null;
        } catch (RuntimeException e3) {
            bitmap = null;
        } catch (Error e4) {
        } catch (Throwable th) {
        }
        return bitmap;
    }

    /**
     * With inScaled the factor is capped at 2, so the image is at most halved per side: 1024x768
     * computes 8 but decodes at 512x384. Without inScaled no bounds pass runs and the image keeps
     * full resolution.
     */
    private static Options getBitmapOption(String url, boolean inScaled) {
        Options options = new Options();
        if (inScaled) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);
            options.inSampleSize = computeSampleSize(options, -1, 16384);
            if (options.inSampleSize > 2) {
                options.inSampleSize = 2;
            }
            options.inJustDecodeBounds = false;
        }
        options.inInputShareable = true;
        options.inPurgeable = true;
        return options;
    }

    /**
     * An OutOfMemoryError returns null rather than propagating, because b is still unassigned when
     * the decode throws; a null decode becomes IOException.
     */
    private static Bitmap loadBitmap(File f, boolean inScaled) throws IOException {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeFile(f.getAbsolutePath(), getBitmapOption(f.getAbsolutePath(), inScaled));
            if (b != null) {
                return b;
            }
            throw new IOException("Image could not be decoded");
        } catch (OutOfMemoryError e) {
            return b;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Non-positive sizes return null before decoding; otherwise the bounds pass feeds
     * calculateInSampleSize and the decode uses RGB_565, 2 bytes per pixel instead of 4.
     * Undecodable resources throw IOException, out-of-memory returns null.
     */
    public static Bitmap loadScaleBitmap(Context context, int id, int width, int height) throws IOException {
        Bitmap b = null;
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Options bitmapOptions = new Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), id, bitmapOptions);
            bitmapOptions.inDither = false;
            bitmapOptions.inPreferredConfig = Config.RGB_565;
            bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, width, height);
            bitmapOptions.inJustDecodeBounds = false;
            b = BitmapFactory.decodeResource(context.getResources(), id, bitmapOptions);
            if (b != null) {
                return b;
            }
            throw new IOException("Image could not be decoded");
        } catch (OutOfMemoryError e) {
            return b;
        } catch (Throwable th) {
            throw th;
        }
    }

    private static Bitmap loadScaleBitmap(File f, int width, int height) throws IOException {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeFile(f.getAbsolutePath(), setBitmapOption(f.getAbsolutePath(), width, height));
            if (b != null) {
                return b;
            }
            throw new IOException("Image could not be decoded");
        } catch (OutOfMemoryError e) {
            return b;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Assumes positive width and height, which autoLoadBitmap ensures; like getBitmap it catches
     * everything and yields null for a missing or failing file.
     */
    public static Bitmap readBitmapAutoSize(String url, int width, int height) {
        Bitmap b = null;
        try {
            File f = new File(url);
            if (f.exists()) {
                try {
                    b = loadScaleBitmap(f, width, height);
                } catch (OutOfMemoryError e) {
                }
            }
        } catch (IOException e2) {
            b = null;
        } catch (RuntimeException e3) {
            b = null;
        } catch (Error e4) {
        } catch (Throwable e5) {
        }
        return b;
    }

    /**
     * Writes the full-size resource to filePath as a quality-100 JPEG, replacing any file there. A
     * path that cannot be opened, such as one in a missing directory, is silently skipped; other
     * failures are rethrown after the stream is flushed and closed.
     */
    public static void saveImageToSD(Activity act, int resourceId, String filePath) {
        Bitmap mBitmap = BitmapFactory.decodeResource(act.getResources(), resourceId);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(filePath);
            mBitmap.compress(CompressFormat.JPEG, 100, fOut);
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                }
            }
        } catch (FileNotFoundException e2) {
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e3) {
                }
            }
        } catch (Throwable th) {
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }

    /**
     * Target-sized counterpart of getBitmapOption: the factor comes from calculateInSampleSize and
     * output is RGB_565 without dithering.
     */
    private static Options setBitmapOption(String url, int width, int height) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        options.inDither = false;
        options.inPreferredConfig = Config.RGB_565;
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Fades from 40% to full opacity over 300 ms, but not when the view already has an animation
     * attached, so repeated calls do not restart it.
     */
    public static void showImageAnimation(ImageView iv) {
        if (iv != null && iv.getAnimation() == null) {
            Animation anima = new AlphaAnimation(0.4f, 1.0f);
            anima.setDuration(300);
            iv.startAnimation(anima);
        }
    }

    /**
     * Draws the drawable at its intrinsic size, then returns a filtered copy scaled to w by h. Any
     * failure yields null, including drawables without an intrinsic size, whose -1 dimensions make
     * createBitmap throw.
     */
    public static Bitmap zoomDrawable(Drawable drawable, int w, int h) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = null;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // -1 is PixelFormat.OPAQUE: opaque drawables need no alpha channel and get RGB_565; others
        // keep ARGB_8888 for transparency.
        Config config = drawable.getOpacity() != -1 ? Config.ARGB_8888 : Config.RGB_565;
        try {
            Bitmap newbmp;
            bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            newbmp = Bitmap.createScaledBitmap(bitmap, w, h, true);
            return newbmp;
        } catch (Throwable th) {
            th.printStackTrace();
            KuwoLog.logDebug("ImageManager", "zoom bitmap failed");
            return null;
        } finally {
            // the intermediate full-size bitmap is no longer needed
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
