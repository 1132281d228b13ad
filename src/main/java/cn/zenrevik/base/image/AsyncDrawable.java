/*
 * Holds a loading bitmap plus a weak reference to the LoadTask filling its view, so
 * ListImageLoader can find a pending task; getTask returns null once the task is collected.
 */
package cn.zenrevik.base.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public final class AsyncDrawable extends BitmapDrawable {
    private final WeakReference taskRef;

    public AsyncDrawable(Resources res, Bitmap bitmap, LoadTask task) {
        super(res, bitmap);
        taskRef = new WeakReference(task);
    }

    public final LoadTask getTask() {
        return (LoadTask) taskRef.get();
    }
}
