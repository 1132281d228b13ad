/*
 * Pager adapter over the slide show's imageViews list. The page count is the list size, and each
 * page's object is the ImageView itself.
 */
package cn.zenrevik.base.uilib;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

final class SlideShowAdapter extends PagerAdapter{
	
	final SlideShowView slideShow;
	
	private SlideShowAdapter(SlideShowView mlideshowview){
		super();
		slideShow = mlideshowview;
	}
	
	SlideShowAdapter(SlideShowView mslideShow, byte b){
		this(mslideShow);
	}
	
	 @Override
	 public void destroyItem(View container, int position, Object object)
	    {
	        ((ViewPager)container).removeView((View)object);
	    }

	    @Override
	    public void finishUpdate(View view)
	    {
	    }

	    @Override
	    public int getCount(){
	        // Reads the list on each call, so changes to imageViews need a notifyDataSetChanged
	        // before the pager sees them.
	        return slideShow.imageViews.size();
	    }

	    @Override
	    public Object instantiateItem(View container, int position){
	        ImageView imageview = (ImageView)slideShow.imageViews.get(position);
	        // String concatenation turns a null tag into the text "null" rather than failing here.
	        slideShow.imageLoader.displayImage(imageview.getTag() + "", imageview);//以tag作为图片地址加载
	        ((ViewPager)container).addView((View)slideShow.imageViews.get(position));
	        // Returning the view itself as the page key is what lets isViewFromObject use a plain
	        // identity check.
	        return slideShow.imageViews.get(position);
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object obj)
	    {
	        return view == obj;
	    }

	    @Override
	    public void restoreState(Parcelable parcelable, ClassLoader classloader)
	    {
	    }

	    @Override
	    public Parcelable saveState()
	    {
	        // No state is saved, so the pager restores nothing across recreation.
	        return null;
	    }

	    @Override
	    public void startUpdate(View view)
	    {
	    }

	
	
}
