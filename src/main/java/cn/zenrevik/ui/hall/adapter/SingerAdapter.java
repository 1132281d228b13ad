/*
 * Builds one row of a hall list, showing up to two singers side by side. Each cell shows a cover
 * image, an audience count, a room level, the current song and a live badge. getView picks a
 * builder by the row's view type, and the builder fills a recycled or freshly inflated layout from
 * the singers list given to the constructor. Clicks map the tapped view's id to a singer index and
 * pass that singer to the listener held by the parent HallListAdapter. Cover images go through a
 * ListImageLoader that is created on first need, while setImageOnlineRes loads through
 * PicCacheFacade instead and matches each async result to its view by tag.
 */
package cn.zenrevik.ui.hall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.base.pic.cache.PicCacheFacade;
import cn.zenrevik.base.pic.cache.PicLoadListener;
import cn.zenrevik.base.utils.BitmapUtils;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.live.R;

import java.util.ArrayList;

/**
 * Adapter for a single list row, whose items are the singers of that row in left-to-right order.
 */
public class SingerAdapter extends BaseSingleViewListAdapter {
    /**
     * The outer adapter passed to the constructor, cast to HallListAdapter. It supplies the singer
     * click listener and the scrolling flag.
     */
    HallListAdapter parentAdapter = null;
    /**
     * Singers of this row, indexed from 0. The builders read indexes 0 and 1, and the click
     * handler can also ask for index 2.
     */
    private ArrayList items;
    /**
     * Position of this row in the outer list. Only rows 0 and 8 get the section header in the
     * recommend layout.
     */
    private int row_Num = 0;
    /**
     * May be null when passed in. Each builder creates one on first use and keeps it for the later
     * cells.
     */
    private ListImageLoader imageLoader;
    /**
     * Shared by every image cell of the row, so one listener instance serves all bound rows of
     * this adapter.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is read at click time rather than at construction, so a listener set on
            // the parent later is still used.
            HallListAdapter.OnSingerClickListener onSingerClickListener = SingerAdapter.this.parentAdapter.getOnSingerClickListener();
            // With no listener registered, clicks are silently dropped.
            if (onSingerClickListener != null) {
                // The clicked view's id tells which of the row's singers was picked
                switch (view.getId()) {
                    case R.id.singer_item0:
                    case R.id.item1:
                    case R.id.singer3_item1:
                    case R.id.singer_new_item1:
                        // getItem does no range check, so a click on a slot whose index is past
                        // the end of items throws. This can't happen for hidden cells, because
                        // INVISIBLE views get no touch events.
                        onSingerClickListener.onItemClick(SingerAdapter.this.getItem(0), view);
                        break;
                    case R.id.item2:
                    case R.id.singer3_item2:
                    case R.id.singer_new_item2:
                        onSingerClickListener.onItemClick(SingerAdapter.this.getItem(1), view);
                        break;
                    case R.id.singer3_item3:
                    case R.id.singer_new_item3:
                        onSingerClickListener.onItemClick(SingerAdapter.this.getItem(2), view);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Caches the views of one inflated row and is stored as the row view's tag, so recycled views
     * skip findViewById. Only the fields a builder looks up are filled in; the rest stay null.
     */
    public class ViewHolder {
        public TextView audience_num1;
        public TextView audience_num2;
        public TextView audience_num3;
        public TextView curSong_one;
        public TextView curSong_three;
        public TextView curSong_two;
        public ImageView home_zhibo_one;
        public ImageView home_zhibo_three;
        public ImageView home_zhibo_two;
        public ImageView item1 = null;
        public ImageView item2 = null;
        public ImageView item3 = null;
        public LinearLayout ll_type;
        public TextView roomlvl1;
        public TextView roomlvl2;
        public TextView roomlvl3;
        public TextView tv_text;

        /**
         * Fields are reset to null, which is also their Java default, so a holder starts with no
         * bound views until a builder assigns them.
         */
        protected ViewHolder() {
            this.audience_num1 = null;
            this.roomlvl1 = null;
            this.audience_num2 = null;
            this.roomlvl2 = null;
            this.audience_num3 = null;
            this.roomlvl3 = null;
            this.curSong_one = null;
            this.curSong_two = null;
            this.curSong_three = null;
            this.home_zhibo_one = null;
            this.home_zhibo_two = null;
            this.home_zhibo_three = null;
        }
    }

    /**
     * The int is passed to the superclass unchanged, and rowNum is this row's position in the
     * outer list. baseAdapter must be a HallListAdapter, or the cast below throws
     * ClassCastException.
     */
    public SingerAdapter(BaseAdapter baseAdapter, int i, ArrayList arrayList, Context context, ListImageLoader imageLoader, int rowNum) {
        // Null is given to the superclass in place of a list, so item data lives only in items
        // here.
        super(baseAdapter, i, null, context);
        this.items = arrayList;
        this.imageLoader = imageLoader;
        this.row_Num = rowNum;
        this.parentAdapter = (HallListAdapter) baseAdapter;
    }

    /**
     * Binds the two-cell layout without a header. Slot 1 gets items[0] and slot 2 gets items[1],
     * and a slot with no singer is hidden but keeps its space.
     */
    private View getTypeTwoView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        Singer singer;
        Singer singer2;
        // A new view is inflated only when no recycled view is offered. Its holder goes into the
        // tag, and the else branch relies on that tag being a ViewHolder.
        if (view == null) {
            ViewHolder holder2 = new ViewHolder();
            view = View.inflate(this.mContext, R.layout.singer_list_item1, null);
            holder2.ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
            holder2.tv_text = (TextView) view.findViewById(R.id.tv_text);
            holder2.item1 = (ImageView) view.findViewById(R.id.item1);
            holder2.roomlvl1 = (TextView) view.findViewById(R.id.roomlvl1);
            holder2.audience_num1 = (TextView) view.findViewById(R.id.audience_num1);
            holder2.curSong_one = (TextView) view.findViewById(R.id.curSong_one);
            holder2.item2 = (ImageView) view.findViewById(R.id.item2);
            holder2.roomlvl2 = (TextView) view.findViewById(R.id.roomlvl2);
            holder2.audience_num2 = (TextView) view.findViewById(R.id.audience_num2);
            holder2.curSong_two = (TextView) view.findViewById(R.id.curSong_two);
            holder2.home_zhibo_one = (ImageView) view.findViewById(R.id.home_zhibo_one);
            holder2.home_zhibo_two = (ImageView) view.findViewById(R.id.home_zhibo_two);
            view.setTag(holder2);
            holder = holder2;
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any failure reading the list, such as a short list or a null list, becomes a null
        // singer. A list with one entry fills only the left cell, and an empty or null list leaves
        // both cells empty.
        try {
            singer = (Singer) this.items.get(0);
            try {
                singer2 = (Singer) this.items.get(1);
            } catch (Exception e) {
                singer2 = null;
            }
        } catch (Exception e2) {
            singer2 = null;
            singer = null;
        }
        // Every visibility is set on both branches because the view may be recycled from a row
        // that showed the opposite state.
        if (singer != null) {
            // The listener is attached only for a present singer, and the shared handler maps this
            // view's id to index 0.
            holder.item1.setOnClickListener(this.onClickListener);
            holder.item1.setVisibility(View.VISIBLE);
            holder.audience_num1.setVisibility(View.VISIBLE);
            holder.roomlvl1.setVisibility(View.VISIBLE);
            holder.audience_num1.setText(singer.getAudienceNum());
            holder.roomlvl1.setText(singer.getRoomLevel());
            if (!TextUtils.isEmpty(singer.getCurSong())) {
                holder.curSong_one.setVisibility(View.VISIBLE);
                holder.curSong_one.setText(singer.getCurSong());
            } else {
                holder.curSong_one.setVisibility(View.GONE);
            }
            // Status "2" and "1" pick different badge images, and any other value, including null,
            // hides the badge (GONE). Comparing from the literal side makes a null status
            // safe.
            if ("2".equals(singer.getLiveStatus())) {
                holder.home_zhibo_one.setVisibility(View.VISIBLE);
                holder.home_zhibo_one.setImageResource(R.drawable.high_definition);
            } else if ("1".equals(singer.getLiveStatus())) {
                holder.home_zhibo_one.setVisibility(View.VISIBLE);
                holder.home_zhibo_one.setImageResource(R.drawable.live_direct);
            } else {
                holder.home_zhibo_one.setVisibility(View.GONE);
            }
            // Created lazily in case the constructor was given a null loader.
            if (this.imageLoader == null) {
                this.imageLoader = new ListImageLoader(this.mContext);
            }
            String coverPic = singer.getCoverPic();
            // With no cover picture, the plain picture is shown at whatever size the layout or an
            // earlier binding left. With a cover, the cell is first resized.
            if (TextUtils.isEmpty(coverPic)) {
                this.imageLoader.displayImage(singer.getPic(), holder.item1);
            } else {
                // The "xxl" variant is built but the original address is loaded
                StringBuilder stringBuilder = new StringBuilder(coverPic);
                stringBuilder.insert(coverPic.lastIndexOf("."), "xxl");
                // The cell becomes half the screen wide, with a 4:3 width-to-height ratio. On a
                // 1080-pixel-wide screen that is 540 by 405, with integer division at each step.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceInfo.screenWidth / 2, ((DeviceInfo.screenWidth / 2) * 3) / 4);
                holder.item1.setLayoutParams(layoutParams);
                this.imageLoader.displayImage(coverPic, holder.item1);
            }
        } else {
            // INVISIBLE keeps the empty cell's space, so a lone singer stays in the left
            // column instead of stretching.
            holder.item1.setVisibility(View.INVISIBLE);
            holder.audience_num1.setVisibility(View.INVISIBLE);
            holder.roomlvl1.setVisibility(View.INVISIBLE);
            holder.curSong_one.setVisibility(View.GONE);
            holder.home_zhibo_one.setVisibility(View.GONE);
        }
        // The right cell repeats the left cell's logic with items[1] and the "2" views, and the
        // click handler maps item2 to index 1.
        if (singer2 != null) {
            holder.item2.setOnClickListener(this.onClickListener);
            holder.item2.setVisibility(View.VISIBLE);
            holder.audience_num2.setVisibility(View.VISIBLE);
            holder.roomlvl2.setVisibility(View.VISIBLE);
            holder.audience_num2.setText(singer2.getAudienceNum());
            holder.roomlvl2.setText(singer2.getRoomLevel());
            if (!TextUtils.isEmpty(singer2.getCurSong())) {
                holder.curSong_two.setVisibility(View.VISIBLE);
                holder.curSong_two.setText(singer2.getCurSong());
            } else {
                holder.curSong_two.setVisibility(View.GONE);
            }
            if ("2".equals(singer2.getLiveStatus())) {
                holder.home_zhibo_two.setVisibility(View.VISIBLE);
                holder.home_zhibo_two.setImageResource(R.drawable.high_definition);
            } else if ("1".equals(singer2.getLiveStatus())) {
                holder.home_zhibo_two.setVisibility(View.VISIBLE);
                holder.home_zhibo_two.setImageResource(R.drawable.live_direct);
            } else {
                holder.home_zhibo_two.setVisibility(View.GONE);
            }
            if (this.imageLoader == null) {
                this.imageLoader = new ListImageLoader(this.mContext);
            }
            String coverPic2 = singer2.getCoverPic();
            if (TextUtils.isEmpty(coverPic2)) {
                this.imageLoader.displayImage(singer2.getPic(), holder.item2);
            } else {
                StringBuilder stringBuilder3 = new StringBuilder(coverPic2);
                stringBuilder3.insert(coverPic2.lastIndexOf("."), "xxl");
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DeviceInfo.screenWidth / 2, ((DeviceInfo.screenWidth / 2) * 3) / 4);
                holder.item2.setLayoutParams(layoutParams2);
                this.imageLoader.displayImage(coverPic2, holder.item2);
            }
        } else {
            holder.item2.setVisibility(View.INVISIBLE);
            holder.audience_num2.setVisibility(View.INVISIBLE);
            holder.roomlvl2.setVisibility(View.INVISIBLE);
            holder.curSong_two.setVisibility(View.GONE);
            holder.home_zhibo_two.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The same two-cell binding as getTypeTwoView, plus a section header above the row that is
     * shown only for rows 0 and 8.
     */
    private View getTypeTwoRecommendView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        Singer singer;
        Singer singer2;
        if (view == null) {
            ViewHolder holder2 = new ViewHolder();
            view = View.inflate(this.mContext, R.layout.singer_list_item1, null);
            holder2.ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
            holder2.tv_text = (TextView) view.findViewById(R.id.tv_text);
            holder2.item1 = (ImageView) view.findViewById(R.id.item1);
            holder2.roomlvl1 = (TextView) view.findViewById(R.id.roomlvl1);
            holder2.audience_num1 = (TextView) view.findViewById(R.id.audience_num1);
            holder2.curSong_one = (TextView) view.findViewById(R.id.curSong_one);
            holder2.item2 = (ImageView) view.findViewById(R.id.item2);
            holder2.roomlvl2 = (TextView) view.findViewById(R.id.roomlvl2);
            holder2.audience_num2 = (TextView) view.findViewById(R.id.audience_num2);
            holder2.curSong_two = (TextView) view.findViewById(R.id.curSong_two);
            holder2.home_zhibo_one = (ImageView) view.findViewById(R.id.home_zhibo_one);
            holder2.home_zhibo_two = (ImageView) view.findViewById(R.id.home_zhibo_two);
            view.setTag(holder2);
            holder = holder2;
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // As in getTypeTwoView, list errors turn into null singers instead of propagating.
        try {
            singer = (Singer) this.items.get(0);
            try {
                singer2 = (Singer) this.items.get(1);
            } catch (Exception e) {
                singer2 = null;
            }
        } catch (Exception e2) {
            singer2 = null;
            singer = null;
        }
        // Row 0 and row 8 show the header with different labels, and every other row hides it. The
        // else branch matters when a recycled view last showed the header.
        if (this.row_Num == 0 || this.row_Num == 8) {
            holder.ll_type.setVisibility(View.VISIBLE);
            if (this.row_Num == 0) {
                holder.tv_text.setText("推荐");
            } else {
                holder.tv_text.setText("热门");
            }
        } else {
            holder.ll_type.setVisibility(View.GONE);
        }
        // From here the binding of both cells matches getTypeTwoView line for line.
        if (singer != null) {
            holder.item1.setOnClickListener(this.onClickListener);
            holder.item1.setVisibility(View.VISIBLE);
            holder.audience_num1.setVisibility(View.VISIBLE);
            holder.roomlvl1.setVisibility(View.VISIBLE);
            holder.audience_num1.setText(singer.getAudienceNum());
            holder.roomlvl1.setText(singer.getRoomLevel());
            if (!TextUtils.isEmpty(singer.getCurSong())) {
                holder.curSong_one.setVisibility(View.VISIBLE);
                holder.curSong_one.setText(singer.getCurSong());
            } else {
                holder.curSong_one.setVisibility(View.GONE);
            }
            if ("2".equals(singer.getLiveStatus())) {
                holder.home_zhibo_one.setVisibility(View.VISIBLE);
                holder.home_zhibo_one.setImageResource(R.drawable.high_definition);
            } else if ("1".equals(singer.getLiveStatus())) {
                holder.home_zhibo_one.setVisibility(View.VISIBLE);
                holder.home_zhibo_one.setImageResource(R.drawable.live_direct);
            } else {
                holder.home_zhibo_one.setVisibility(View.GONE);
            }
            if (this.imageLoader == null) {
                this.imageLoader = new ListImageLoader(this.mContext);
            }
            String coverPic = singer.getCoverPic();
            if (TextUtils.isEmpty(coverPic)) {
                this.imageLoader.displayImage(singer.getPic(), holder.item1);
            } else {
                // The "xxl" variant is built but the original address is loaded
                StringBuilder stringBuilder = new StringBuilder(coverPic);
                stringBuilder.insert(coverPic.lastIndexOf("."), "xxl");
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceInfo.screenWidth / 2, ((DeviceInfo.screenWidth / 2) * 3) / 4);
                holder.item1.setLayoutParams(layoutParams);
                this.imageLoader.displayImage(coverPic, holder.item1);
            }
        } else {
            holder.item1.setVisibility(View.INVISIBLE);
            holder.audience_num1.setVisibility(View.INVISIBLE);
            holder.roomlvl1.setVisibility(View.INVISIBLE);
            holder.curSong_one.setVisibility(View.GONE);
            holder.home_zhibo_one.setVisibility(View.GONE);
        }
        if (singer2 != null) {
            holder.item2.setOnClickListener(this.onClickListener);
            holder.item2.setVisibility(View.VISIBLE);
            holder.audience_num2.setVisibility(View.VISIBLE);
            holder.roomlvl2.setVisibility(View.VISIBLE);
            holder.audience_num2.setText(singer2.getAudienceNum());
            holder.roomlvl2.setText(singer2.getRoomLevel());
            if (!TextUtils.isEmpty(singer2.getCurSong())) {
                holder.curSong_two.setVisibility(View.VISIBLE);
                holder.curSong_two.setText(singer2.getCurSong());
            } else {
                holder.curSong_two.setVisibility(View.GONE);
            }
            if ("2".equals(singer2.getLiveStatus())) {
                holder.home_zhibo_two.setVisibility(View.VISIBLE);
                holder.home_zhibo_two.setImageResource(R.drawable.high_definition);
            } else if ("1".equals(singer2.getLiveStatus())) {
                holder.home_zhibo_two.setVisibility(View.VISIBLE);
                holder.home_zhibo_two.setImageResource(R.drawable.live_direct);
            } else {
                holder.home_zhibo_two.setVisibility(View.GONE);
            }
            if (this.imageLoader == null) {
                this.imageLoader = new ListImageLoader(this.mContext);
            }
            String coverPic2 = singer2.getCoverPic();
            if (TextUtils.isEmpty(coverPic2)) {
                this.imageLoader.displayImage(singer2.getPic(), holder.item2);
            } else {
                StringBuilder stringBuilder3 = new StringBuilder(coverPic2);
                stringBuilder3.insert(coverPic2.lastIndexOf("."), "xxl");
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DeviceInfo.screenWidth / 2, ((DeviceInfo.screenWidth / 2) * 3) / 4);
                holder.item2.setLayoutParams(layoutParams2);
                this.imageLoader.displayImage(coverPic2, holder.item2);
            }
        } else {
            holder.item2.setVisibility(View.INVISIBLE);
            holder.audience_num2.setVisibility(View.INVISIBLE);
            holder.roomlvl2.setVisibility(View.INVISIBLE);
            holder.curSong_two.setVisibility(View.GONE);
            holder.home_zhibo_two.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Routes by the type from getItemViewType. Type 4 gives the plain two-cell row and type 6
     * gives the row with a header.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int itemViewType = getItemViewType(i);
        // Type 3 returns the parent ViewGroup itself rather than a row view.
        if (3 == itemViewType) {
            return viewGroup;
        }
        if (4 == itemViewType) {
            return getTypeTwoView(i, view, viewGroup);
        }
        // This condition holds only when the type is 6, since the first two checks are then always
        // true. Types 2 and 5 therefore fall through to the return below.
        if (5 != itemViewType && 2 != itemViewType && 6 == itemViewType) {
            return getTypeTwoRecommendView(i, view, viewGroup);
        }
        // Every type other than 4 and 6, including 2, 3 and 5, ends up returning the parent
        // ViewGroup.
        return viewGroup;
    }

    /**
     * A single view type is reported to the list even though getView distinguishes several.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Returns the singer at index i. It returns null only when items is null, and an index past
     * the end throws IndexOutOfBoundsException.
     */
    @Override
    public Singer getItem(int i) {
        return this.items != null ? (Singer) this.items.get(i) : null;
    }

    /**
     * Shows a singer's picture in imageView, preferring a saved local file and otherwise
     * requesting it through PicCacheFacade. The view argument is the container searched by tag
     * when the result arrives.
     */
    private void setImageOnlineRes(ImageView imageView, final Singer singer, final View view) {
        try {
            // While the parent list scrolls, only the placeholder is shown and no decode or
            // request starts. The picture loads on a later bind once scrolling stops.
            if (this.parentAdapter.isScrolling()) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.online_default));
                return;
            }
            Bitmap cached;
            // Stays true when there is no local path, or when the stored local file fails to
            // decode.
            boolean needsDownload = true;
            // A stored local path is tried first. On success the tag becomes that path and no
            // request is made.
            if (!TextUtils.isEmpty(singer.getLocalPic())) {
                cached = BitmapUtils.loadBitmapForView(imageView, singer.getLocalPic());
                if (cached != null) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(cached);
                    imageView.setTag(singer.getLocalPic());
                    needsDownload = false;
                } else {
                    // A local path that no longer decodes is cleared, so it is not retried on
                    // later binds and the picture is fetched again below.
                    singer.setLocalPic(null);
                    needsDownload = true;
                }
            }
            if (needsDownload) {
                // With no plain picture, the cover picture's address is used for both the tag and
                // the request.
                if (singer.getPic() == null) {
                    // The tag is set to the requested address before the request, so the callback
                    // can find this view only while it still shows the same singer's picture.
                    imageView.setTag(singer.getCoverPic());
                    imageView.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.online_default));
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    // The callback does nothing on failure, so the centered placeholder stays in
                    // place.
                    PicCacheFacade.requestPic(singer.getCoverPic(), new PicLoadListener() {
                        @Override
                        public void onGetPicFinish(boolean success, String url, String localPath, Object extra, Bitmap bitmap) {
                            if (success) {
                                // A lookup by tag instead of the captured imageView finds nothing
                                // once the view has been rebound to another address, so a late
                                // result is not drawn into a reused cell.
                                ImageView imageView = (ImageView) view.findViewWithTag(singer.getCoverPic());
                                // The local path is saved on the singer even when the view is
                                // gone, so the next bind can take the local-file branch.
                                singer.setLocalPic(localPath);
                                if (imageView != null) {
                                    // A result that arrives without a bitmap is decoded from the
                                    // saved local file.
                                    Bitmap shown = bitmap == null ? BitmapUtils.loadBitmapForView(imageView, singer.getLocalPic()) : bitmap;
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageView.setImageBitmap(shown);
                                    // Retagging with the local path matches the tag the local-file
                                    // branch sets, so a repeated lookup by the download address no
                                    // longer finds this view.
                                    imageView.setTag(singer.getLocalPic());
                                }
                            }
                        }
                    });
                    return;
                }
                // When a plain picture exists, it is preferred over the cover picture, with the
                // same tag-then-request order as above.
                imageView.setTag(singer.getPic());
                imageView.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.online_default));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                PicCacheFacade.requestPic(singer.getPic(), new PicLoadListener() {
                    @Override
                    public void onGetPicFinish(boolean success, String url, String localPath, Object extra, Bitmap bitmap) {
                        if (success) {
                            // The lookup uses the plain picture's address, which is the tag set
                            // just before this request.
                            ImageView imageView = (ImageView) view.findViewWithTag(singer.getPic());
                            singer.setLocalPic(localPath);
                            if (imageView != null) {
                                Bitmap shown = bitmap == null ? BitmapUtils.loadBitmapForView(imageView, singer.getLocalPic()) : bitmap;
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageBitmap(shown);
                                imageView.setTag(singer.getLocalPic());
                            }
                        }
                    }
                });
            }
        } catch (OutOfMemoryError e) {
        }
    }
}
