/*
 * Watches the slide show's pager: it keeps currentIndex and nextPageIndex in step with the shown
 * page, highlights the matching dot, and wraps a drag that stops at either end around to the other
 * end.
 */
package cn.zenrevik.base.uilib;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import cn.zenrevik.live.R;

final class SlideShowPageListener
implements OnPageChangeListener
{
	final SlideShowView view;
    /**
     * Set false when a drag starts (state 1) and true when the pager settles (state 2). It stays
     * false only if the pager goes idle without settling.
     */
    boolean dragging;
    
    private SlideShowPageListener(SlideShowView slideshowview)
    {
        super();
        view = slideshowview;
        dragging = false;
    }

    SlideShowPageListener(SlideShowView slideshowview, byte byte0)
    {
        this(slideshowview);
    }

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2){
	}
	
	@Override
	public final void onPageScrollStateChanged(int state)
	{
		switch (state) 
		{
			// State 0 is idle. For example, a drag past the last page with no settle goes 1 then 0
			// and jumps to page 0. A settled swipe or a programmatic scroll sets the flag, so no
			// wrap happens.
			case 0:				
				view.currentIndex = view.viewPager.getCurrentItem();
				//当前页面滚动器已经到最后一页
                if((view.viewPager.getCurrentItem() == (view.viewPager.getAdapter().getCount() -1 )) && !dragging)
                {
                    // setCurrentItem triggers onPageSelected, which updates nextPageIndex and the
                    // dots for the wrapped page.
                    view.viewPager.setCurrentItem(0);
                    return;
                }
                //当前页面滚动器为第一页
                if((view.viewPager.getCurrentItem() == 0) && !dragging)
                {
                	view.viewPager.setCurrentItem((view.viewPager.getAdapter().getCount() -1 ));
                	return;
                }
                	
                return;
            	
            case 1: // '\001'
                dragging = false;
                return;
            
            case 2: // '\002'
                dragging = true;
                return;
            
		}
	}

    @Override
    public final void onPageSelected(int i)
    {
        // Keeps the auto-slide task counting from the page the user chose.
        view.nextPageIndex = i;
        int j;
        //将下一页的导航点颜色改变，表明切换页面后导航刷新显示
        for(j = 0; j < view.dotViews.size(); j++)
        {
        	//该导航点为下一页，高亮显示
            if(j == i)
                ((View)view.dotViews.get(i)).setBackgroundResource(R.drawable.dot_focus); //已选中的导航点
            else
                ((View)view.dotViews.get(j)).setBackgroundResource(R.drawable.dot_blur);//未选中的导航点
        }
    }
}
