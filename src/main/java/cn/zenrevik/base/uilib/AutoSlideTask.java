/*
 * Each run moves the slide show's nextPageIndex one step forward, wrapping at the image count,
 * then sends an empty message to its scrollHandler. For example, with 3 images, index 2 becomes 0.
 * An empty image list throws ArithmeticException from the modulo. The update is synchronized on
 * the shared viewPager.
 */
package cn.zenrevik.base.uilib;

final class AutoSlideTask implements Runnable {
	
	final SlideShowView slideShow;
	
	private AutoSlideTask(SlideShowView slideShowview) {
        super();
        slideShow = slideShowview;
    }
	
	AutoSlideTask(SlideShowView slideview, byte b) {
        this(slideview);
    }

    @Override
    public final void run()
    {
        synchronized(slideShow.viewPager)
        {
            //获取当前页面的下一页面，但不超过页面总数，否则从第一页重新开始
            slideShow.nextPageIndex = (slideShow.nextPageIndex + 1) % slideShow.imageViews.size(); 
            slideShow.scrollHandler.obtainMessage().sendToTarget();
        }
    }
}
