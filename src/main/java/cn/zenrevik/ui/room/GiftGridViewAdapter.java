/*
 * Binds GifInfo entries into the cells of a gift grid, showing a shortened name, the coin price, a
 * star badge and an icon, and highlights the gift that the parent GiftViewPageAdapter has
 * selected. The adapter is also the grid's item-click and scroll listener. A click or the end of a
 * scroll resets a counter that getView uses to skip rebinding on repeated calls for the first
 * cell, and then calls notifyDataSetChanged. setItem copies entries into the adapter's own list.
 */
package cn.zenrevik.ui.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.base.pic.cache.PicCacheFacade;
import cn.zenrevik.base.pic.cache.PicLoadListener;
import cn.zenrevik.base.utils.BitmapUtils;
import cn.zenrevik.live.App;
import cn.zenrevik.live.R;

import java.util.ArrayList;

public final class GiftGridViewAdapter extends BaseAdapter
  implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
  private LayoutInflater inflater = null;
  protected ArrayList items = new ArrayList();
  private Context context = null;
  private GiftViewPageAdapter parent = null;
  /**
   * Counts back-to-back getView calls for index 0; any other index resets it.
   */
  int mCount = 0;
  /**
   * True while the grid scrolls.
   */
  boolean isOnScroll = false;
  /**
   * Last clicked position, or -1 after resetPosition.
   */
  int position = -1;

  public GiftGridViewAdapter(Context context, ArrayList list, GiftViewPageAdapter parent)
  {
    this.parent = parent;
    this.inflater = LayoutInflater.from(context);
    setItem(list);
    this.context = context;
  }

  /**
   * Loads a gift picture from a cached local path if one is there, otherwise asks PicCacheFacade
   * for it.
   */
  private void setImageOnlineRes(ImageView imageView, GifInfo info, View parentView)
  {
    // While scrolling, the cell is cleared and no load starts.
    if (this.isOnScroll)
    {
      imageView.setImageDrawable(null);
      return;
    }
    try
    {
      boolean needLoad;
      // The info's extra holds a local file path saved by an earlier download.
      if (!TextUtils.isEmpty(info.getExtra()))
      {
        needLoad = false;
        Bitmap bitmap = BitmapUtils.loadBitmapForView(imageView, info.getExtra());
        if (bitmap != null)
        {
          imageView.setImageBitmap(bitmap);
        }
        else
        {
          // The stored path failed to decode, so it is cleared and the picture is fetched again.
          info.setExtra((String)null);
          needLoad = true;
        }
      }
      else
      {
        needLoad = true;
      }
      if (needLoad)
      {
        Log.i("gift", "load gift pic " + info.getImageUrl());
        // The URL tag lets GiftPicLoadListener find this ImageView inside parentView once the
        // download finishes.
        imageView.setTag(info.getImageUrl());
        PicCacheFacade.requestPic(info.getImageUrl(), new GiftPicLoadListener(this, parentView, info));
      }
    }
    catch (OutOfMemoryError e)
    {
      // The picture is simply left out when memory runs short
    }
  }

  @Override
  public final int getCount()
  {
    return this.items == null ? 0 : this.items.size();
  }

  @Override
  public final GifInfo getItem(int index)
  {
    // An out-of-range index returns null instead of throwing.
    if ((index < 0) || (index >= this.items.size()))
      return null;
    return (GifInfo)this.items.get(index);
  }

  @Override
  public final long getItemId(int index)
  {
    return index;
  }

  public final ArrayList getItems()
  {
    return this.items;
  }

  @Override
  public final View getView(int index, View convertView, ViewGroup container)
  {
    // Example: three calls in a row for index 0 give mCount 1, 2, 3. The second and third return a
    // recycled view early unless index 0 is the clicked position.
    if (index == 0)
      this.mCount++;
    else
      this.mCount = 0;
    // Repeated layout passes for the first item only reset the background of recycled views
    if ((this.mCount > 1) && (convertView != null) && (this.position != index))
    {
      convertView.setBackgroundDrawable(null);
      return convertView;
    }
    ViewHold hold;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.gift_page_item, null);
      hold = new ViewHold(this);
      hold.cion = (TextView)convertView.findViewById(R.id.gift_item_coin);
      hold.icon = (ImageView)convertView.findViewById(R.id.gift_item_icon);
      hold.name = (TextView)convertView.findViewById(R.id.gift_item_name);
      hold.starType = (ImageView)convertView.findViewById(R.id.gift_item_star);
      convertView.setTag(hold);
    }
    else
    {
      hold = (ViewHold)convertView.getTag();
    }
    Log.i("gift", toString() + " getview position " + index);
    GifInfo item = getItem(index);
    // The cell is highlighted only when the parent has a selected gift with the same id and
    // isUseStore is false.
    if ((this.parent.selectGift != null) && (!this.parent.isUseStore) && (this.parent.selectGift.getGiftId() == item.getGiftId()))
      convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gift_item_select_bg));
    else
      convertView.setBackgroundDrawable(null);
    String name = item.getName();
    if (!TextUtils.isEmpty(name))
    {
      // Cuts the name at the first underscore, so "rose_2" shows as "rose". A name that starts
      // with "_" is left whole.
      int indexOf = name.indexOf("_");
      if (indexOf > 0)
        name = name.substring(0, indexOf);
    }
    hold.name.setText(name);
    hold.cion.setText("" + item.getCoin());
    // State 2 shows one star badge, state 1 shows the weekly star, and any other state hides the
    // badge.
    if (2 == item.state)
    {
      hold.starType.setVisibility(View.VISIBLE);
      hold.starType.setImageResource(R.drawable.gift_sp_star);
    }
    else if (1 == item.state)
    {
      hold.starType.setVisibility(View.VISIBLE);
      hold.starType.setImageResource(R.drawable.gift_week_star);
    }
    else
    {
      hold.starType.setVisibility(View.GONE);
    }
    // The grid icon comes from ListImageLoader; setImageOnlineRes is not used here.
    ListImageLoader.getInstance(App.getInstance().getApplicationContext()).displayImage(item.getImageUrl(), hold.icon);
    return convertView;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    // Saving the position and resetting mCount makes the next pass rebind every cell, so the
    // highlight moves.
    this.position = position;
    this.mCount = 0;
    notifyDataSetChanged();
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // 0 is AbsListView.SCROLL_STATE_IDLE; when scrolling stops, the counter is reset and the grid
    // redraws fully.
    if (scrollState == 0)
    {
      this.isOnScroll = false;
      this.mCount = 0;
      notifyDataSetChanged();
      return;
    }
    this.isOnScroll = true;
  }

  public final void resetPosition()
  {
    this.position = -1;
  }

  /**
   * Copies the entries, so later changes to the caller's list do not alter the adapter; a null
   * list leaves it empty.
   */
  public final void setItem(ArrayList list)
  {
    this.items.clear();
    if (list != null)
      this.items.addAll(list);
  }

  static class ViewHold
  {
    TextView cion;
    ImageView icon;
    TextView name;
    ImageView selectBg;
    ImageView starType;
    final GiftGridViewAdapter adapter;

    ViewHold(GiftGridViewAdapter adapter)
    {
      this.adapter = adapter;
    }
  }

  /**
   * Shows a downloaded gift picture in the cell tagged with its URL.
   */
  static class GiftPicLoadListener
    implements PicLoadListener
  {
    final GiftGridViewAdapter adapter;
    private final View parentView;
    private final GifInfo info;

    GiftPicLoadListener(GiftGridViewAdapter adapter, View parentView, GifInfo info)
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
        // This is null when no view under parentView carries the URL as its tag anymore.
        ImageView imageView = (ImageView)this.parentView.findViewWithTag(url);
        // Saving the local path lets the next bind decode from disk instead of downloading.
        this.info.setExtra(localPath);
        // Uses the bitmap it is given, or decodes one from localPath when the bitmap is null.
        if (imageView != null)
          imageView.setImageBitmap(bitmap == null ? BitmapUtils.loadBitmapForView(imageView, localPath) : bitmap);
      }
    }
  }
}
