/*
 * Shows one guide image full-screen and holds the decoding helpers that LastFragment also calls.
 * decodeBitmapByResolution picks a target size, decodeSampledBitmapFromResource first reads only
 * the image bounds, calculateInSampleSize turns those bounds into a downscale factor, and a second
 * decode produces the reduced bitmap. An OutOfMemoryError during decoding leaves the page empty
 * instead of crashing.
 */
package cn.zenrevik.ui.guide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.utils.DeviceInfo;

public class NormalFragment extends Fragment {

    /**
     * Argument key for the image id, shared with LastFragment.
     */
    static final String ARG_IMAGE_ID = "imageId";

    private int mImageId;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment from its
     * arguments.
     */
    public NormalFragment() {

    }

    /**
     * Rounds each dimension's ratio to the request and keeps the smaller one. A 1440x2560 image
     * against 720x1280 gives round(2560/1280)=2 and round(1440/720)=2, so 2. A 1000x1000 image
     * against the same size gives round(0.78)=1 and round(1.39)=1, so 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // When both dimensions already fit, the factor stays 1 and the image is decoded at full
        // size.
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
            final int widthSampleSize = Math
                    .round((float) width / (float) reqWidth);
            // Choose the smaller ratio as inSampleSize value
            inSampleSize = inSampleSize < widthSampleSize ? inSampleSize
                    : widthSampleSize;
        }
        return inSampleSize;
    }

    public static Bitmap decodeBitmapByResolution(Resources res, int resId) {
        // The target is capped at 720x1280. A 480x800 screen uses its own size, while a 1080x1920
        // screen, being larger in either dimension, uses the cap.
        int width = 720;
        int height = 1280;
        if (DeviceInfo.screenWidth <= 720 && DeviceInfo.screenHeight <= 1280) {
            width = DeviceInfo.screenWidth;
            height = DeviceInfo.screenHeight;
        }
        return decodeSampledBitmapFromResource(res, resId, width, height);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
            int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight without allocating pixels. The flag
        // must be cleared before the second pass, or no bitmap is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static NormalFragment newInstance(int imageId) {
        NormalFragment fragment = new NormalFragment();
        fragment.mImageId = imageId;
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE_ID, imageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (getArguments() != null) {
            mImageId = getArguments().getInt(ARG_IMAGE_ID, mImageId);
        }
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            Bitmap bitmap = decodeBitmapByResolution(getResources(), mImageId);
            imageView.setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // FIT_XY stretches the bitmap to fill the view, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

}
