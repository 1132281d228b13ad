package cn.zenrevik.ui.room;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.pic.cache.PicLoadListener;
import cn.zenrevik.base.utils.BitmapUtils;

/**
 * Receives the result of a gift picture download started by setImageOnlineRes.
 */
class GiftGridViewAdapter$1
  implements PicLoadListener
{
  final GiftGridViewAdapter adapter;
  private final View parentView;
  private final GifInfo info;

  GiftGridViewAdapter$1(GiftGridViewAdapter adapter, View parentView, GifInfo info)
  {
    this.adapter = adapter;
    this.parentView = parentView;
    this.info = info;
  }

  @Override
  public void onGetPicFinish(boolean success, String url, String localPath, Object extra, Bitmap bitmap)
  {
    if (success)
    {
      Log.i("SmallPicCacheMgrImpl", localPath + " onGetPicFinish");
      // If no view under parentView still carries this URL tag, only the path is saved.
      ImageView imageView = (ImageView)this.parentView.findViewWithTag(url);
      // Saving the path lets the next bind decode the picture from the file without downloading it
      // again.
      this.info.setExtra(localPath);
      if (imageView != null)
        imageView.setImageBitmap(bitmap == null ? BitmapUtils.loadBitmapForView(imageView, localPath) : bitmap);
    }
  }
}
