/*
 * Auto-advancing image carousel. The constructor registers a hall observer, configures the shared
 * image loader, requests focus pictures and starts a timer that runs AutoSlideTask every 6
 * seconds. When the observer fills imageUrls, initSlides builds one ImageView and one dot per URL
 * and gives the ViewPager an adapter. SlideShowHandler moves the pager to nextPageIndex. Detaching
 * from the window unregisters the observer and stops the timer, and attaching registers the
 * observer and restarts the timer if it was stopped.
 */
package cn.zenrevik.base.uilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IHallMgrObserver;
import cn.zenrevik.live.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class SlideShowView extends FrameLayout {

	// 使用universal-image-loader读取网络图片
	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * These fields are package-private because the observer, handler and listener classes read and
	 * write them directly.
	 */
	Context context;
	ViewPager viewPager; // 对应的viewPager
	String[] imageUrls; // 图片URL
	List imageViews; // 滑动的图片集合
	List dotViews; // 图片标题正文的那些点
	int currentIndex = 0; // 当前图片的索引号
	/**
	 * Target page read by SlideShowHandler; no code in this class changes it.
	 */
	int nextPageIndex = 0;

	/**
	 * Replaced in content by the hall observer, and read by index in the click listener.
	 */
	ArrayList focusPicInfos = null;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		// Field initializers run before this constructor body, so hallObserver already exists even
		// though it is declared further down.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_HALL, hallObserver);

		// 使用universal-image-loader读取网络图片
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove for release app
				.build();
		ImageLoader.getInstance().init(config);

		imageViews = new ArrayList();
		dotViews = new ArrayList();
		focusPicInfos = new ArrayList();

		// The observer is attached before this request is made, so the focus-picture result can
		// reach it.
		ModMgr.getHallMgr().loadFocusPicData();

		// 每6s更换一次图片
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// First run after 1 second, then every 6 seconds, on the executor's own thread rather than
		// the UI thread.
		scheduler.scheduleAtFixedRate(new AutoSlideTask(this, (byte) 0), 1, 6, TimeUnit.SECONDS);

	}

	// 每6s更换一次图片
	private ScheduledExecutorService scheduler;

	/**
	 * The hall observer is detached with the view, so a destroyed screen is not kept alive, and
	 * attached again (once, as the constructor already did) when the view comes back.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_HALL, hallObserver);
		// A shut-down executor cannot be reused, so a new one is made after a detach. On the first
		// attach the constructor's executor is still running and is kept.
		if (scheduler.isShutdown()) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.scheduleAtFixedRate(new AutoSlideTask(this, (byte) 0), 1, 6, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_HALL, hallObserver);
		// shutdown lets a run already in progress finish but starts no further runs.
		scheduler.shutdown();
		super.onDetachedFromWindow();
	}

	Handler scrollHandler = new SlideShowHandler(this);

	OnClickListener itemClickListener = new SlideShowItemClickListener(this);

	IHallMgrObserver hallObserver = new SlideShowHallObserver(this);

	// 根据图片URL创建轮播图片和指示点
	static void initSlides(SlideShowView view, Context context) {
		if (view.imageUrls != null && view.imageUrls.length != 0) {
			if (view.viewPager == null)
				LayoutInflater.from(context).inflate(R.layout.layout_slideshow, view, true);
			LinearLayout dotLayout = (LinearLayout) view.findViewById(R.id.focusDotLayout);
			dotLayout.removeAllViews();
			if (view.imageViews != null)
				view.imageViews.clear();
			if (view.dotViews != null)
				view.dotViews.clear();
			for (int i = 0; i < view.imageUrls.length; i++) {
				ImageView image = new ImageView(context);
				image.setTag(view.imageUrls[i]);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setOnClickListener(view.itemClickListener);
				view.imageViews.add(image);
				ImageView dotView = new ImageView(context);
				// -2 is WRAP_CONTENT, and the margins are 4 raw pixels, not dip.
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(-2, -2);
				dotParams.leftMargin = 4;
				dotParams.rightMargin = 4;
				dotLayout.addView(dotView, dotParams);
				view.dotViews.add(dotView);
			}

			// Rebuild path: old pages are removed and a fresh adapter is set, while the offscreen
			// limit and page listener from the first build stay.
			if (view.viewPager != null) {
				view.viewPager.removeAllViews();
				view.viewPager.setAdapter(new SlideShowAdapter(view, (byte) 0));
				return;
			}

			view.viewPager = (ViewPager) view.findViewById(R.id.focusViewPager);
			view.viewPager.setFocusable(true);
			view.viewPager.setAdapter(new SlideShowAdapter(view, (byte) 0));
			// Example: 5 URLs give a limit of 3. ViewPager raises any value below 1 to 1, so 1 or
			// 2 URLs behave as a limit of 1.
			view.viewPager.setOffscreenPageLimit(view.imageUrls.length - 2);
			view.viewPager.setOnPageChangeListener(new SlideShowPageListener(view, (byte) 0));
		}
	}
}
