/*
 * Loads a bitmap from a file path, either at full size or downsampled to roughly fit a target
 * size. loadBitmapForView uses the view's current width and height as the target, and both public
 * loaders check that the file exists before handing it to a private decoder. They catch every
 * Throwable, so any failure ends as a null return. The decoders turn an undecodable file into an
 * IOException and an OutOfMemoryError into null.
 */
package cn.zenrevik.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public final class BitmapUtils {

    /**
     *
     * @param view
     * @param path
     * @return bitmap for the given file and the given view(view's size if width > 0 && height > 0)
     */
    public static Bitmap loadBitmapForView(ImageView view, final String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        int w = 0, h = 0;
        if (view != null) {
            w = view.getWidth();
            h = view.getHeight();
        }
        // A view that has not been laid out yet reports a size of 0, so it gets a full-size decode
        // rather than a scaled one.
        return w > 0 && h > 0 ? loadBitmapScaled(path, w, h)
                : loadBitmap(path);
    }

    private static Bitmap decodeFile(File f) throws IOException {
        Bitmap b = null;
        try {
            f.getAbsolutePath();
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inInputShareable = true;
            bmOptions.inPurgeable = true;
            b = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
            if (b == null) {
                throw new IOException("Image could not be decoded");
            }
        } catch (OutOfMemoryError e) {
            b = null;
        }

        return b;
    }

    private static Bitmap decodeScaled(File file, int tw, int th) throws IOException {
        Bitmap b = null;
        try {
            String path = file.getAbsolutePath();
            BitmapFactory.Options bmOptions = new BitmapFactory.Options(); // 此模式解析的每个bitmap占用2byte像素点
            // Get the dimensions of the bitmap
            bmOptions.inJustDecodeBounds = true;
            // This is a bounds-only pass. It fills outWidth and outHeight without allocating
            // pixels, and the same options object is then reused for the real decode.
            BitmapFactory.decodeFile(path, bmOptions);
            int w = bmOptions.outWidth;
            int h = bmOptions.outHeight;
            bmOptions.inDither = false; // Disable Dithering mode
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565; // Set to decode image as RGB_565

            final int photoW = w; // Photo width
            final int photoH = h; // Photo height
            // Scaling applies only if either side exceeds the target. A wider-than-tall photo
            // divides by the height ratio, otherwise by the width ratio, and the result is
            // rounded. For example, 4000x3000 with target 400x300 gives round(3000/300)=10, and
            // 1000x2000 with target 500x500 gives round(1000/500)=2.
            final int scaleFactor = photoH > th || photoW > tw ? photoW > photoH ? Math
                    .round((float) photoH / (float) th) : Math.round((float) photoW
                    / (float) tw) : 1;

            bmOptions.inSampleSize = scaleFactor;
            // The flag must be cleared, or the second decode would again return only bounds and no
            // bitmap.
            bmOptions.inJustDecodeBounds = false;

            b = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
            if (b == null) {
                throw new IOException("Image could not be decoded");
            }
        } catch (OutOfMemoryError e) {
            b = null;
        }

        return b;
    }

    /**
     *
     * @param path
     * @return large bitmap
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap b = null;

        try {
            File f = new File(path);
            if (f.exists()) {
                try {
                    b = decodeFile(f);
                } catch (OutOfMemoryError e) {
                    b = decodeFile(f);
                }
            }
        } catch (IOException e) {

        } catch (RuntimeException e) {

        } catch (Error e) {

        } catch (Throwable t) {

        }

        return b;
    }

    public static Bitmap loadBitmapScaled(String path, int w, int h) {

        Bitmap b = null;
        try {
            File f = new File(path);
            if (f.exists()) {
                try {
                    // An OutOfMemoryError is not retried on this path, unlike in loadBitmap, so b
                    // stays null.
                    b = decodeScaled(f, w, h);
                } catch (OutOfMemoryError e) {
                }
            }
        } catch (IOException e) {

        } catch (RuntimeException e) {

        } catch (Error e) {

        } catch (Throwable t) {

        }

        return b;
    }
}
