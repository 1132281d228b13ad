/*
 * An ImageView that reports drawable changes to RecyclingBitmapDrawable display counts, including
 * drawables nested in layers.
 */
package cn.zenrevik.base.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {
	public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	@Override
	protected void onDetachedFromWindow() {
        // Clearing the drawable on detach drops the display count of the last image shown.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
	
	@Override
	public void setImageDrawable(Drawable drawable) {
        final Drawable previousDrawable = getDrawable();
        
        super.setImageDrawable(drawable);

        // The new drawable is counted before the old one is released, so setting the same drawable
        // again never lets its count touch zero and recycle it.
        setRecyclingRecursive(drawable, true);
        setRecyclingRecursive(previousDrawable, false);
    }
	
	/**
	 * Walks LayerDrawable layers recursively; other drawable types are ignored.
	 */
	private static void setRecyclingRecursive(Drawable drawable, boolean recycling) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setDisplayed(recycling);
            
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = ((LayerDrawable) drawable);
            final int N = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < N; i++) {
                setRecyclingRecursive(layerDrawable.getDrawable(i), recycling);
            }
        }
    }
}
