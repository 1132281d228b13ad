package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cn.zenrevik.base.uilib.BrowserActivity;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.hall.LivehallFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.web.WebFragment;

/**
 * WebFragment and BrowserActivity load their page, go back and forward, refresh and close.
 * Nothing in the tree opens either yet, so the test opens them as their own entry points take it:
 * JumperUtils.JumpToWebFragment, and BrowserActivity's static url. A Robolectric WebView fetches
 * nothing: the test plays the page's part through the clients the screens install.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private static final String PAGE = "http://live.example/live/act.html";
	private static final String NEXT = "http://live.example/live/next.html";
	private static final String OTHER = "http://other.example/page.html";

	@Test
	public void webFragmentAndBrowserLoadNavigateRefreshAndClose() throws Exception {
		MainActivity main = AppHarness.startToHall();

		// WebFragment: the page with the user's cookie and the page bridge; an error and its reload; the title from the page; close.
		JumperUtils.JumpToWebFragment(PAGE, "活动", "psrc");
		AppHarness.run(300);
		View web = FragmentControl.getInstance().getTopFragment().getView();
		WebView view = (WebView) web.findViewById(R.id.web_webview);
		ShadowWebView page = shadowOf(view);
		assertEquals(PAGE, page.getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("userid=" + ModMgr.getUserMgr().getCurrentUser().getUserId()));
		page.getWebViewClient().onPageStarted(view, PAGE, null);
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_loading).getVisibility());
		page.getWebViewClient().onPageFinished(view, PAGE);
		assertEquals(View.GONE, web.findViewById(R.id.web_loading).getVisibility());
		KwJavaScriptInterface bridge = (KwJavaScriptInterface) page.getJavascriptInterface("KuwoInterface");
		bridge.set_title("十月活动");
		assertEquals("十月活动", ((TextView) web.findViewById(R.id.head_title)).getText().toString());
		bridge.webSource("HTTP Status 404 - /live/act.html");
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_error_view).getVisibility());
		web.findViewById(R.id.web_reload).performClick();
		assertEquals(1, page.getReloadInvocations());
		// A link on the page's own site stays in it; one to another site opens outside the app.
		assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(view, NEXT));
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, OTHER));
		assertEquals(OTHER, shadowOf(main).getNextStartedActivity().getDataString());
		web.findViewById(R.id.head_left_btn).performClick();
		AppHarness.run(300);
		assertEquals(LivehallFragment.class, FragmentControl.getInstance().getTopFragment().getClass());

		// BrowserActivity: its page, a link followed, back and forward, refresh while loaded, stop while loading, close.
		Field url = BrowserActivity.class.getDeclaredField("url");
		url.setAccessible(true);
		url.set(null, PAGE);
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent(main, BrowserActivity.class)).setup().get();
		WebView bv = (WebView) browser.findViewById(R.id.vIntlWebView);
		ShadowWebView bpage = shadowOf(bv);
		assertEquals(PAGE, bpage.getLastLoadedUrl());
		assertEquals(PAGE, ((TextView) browser.findViewById(R.id.vIntlTitle)).getText().toString());
		bpage.pushEntryToHistory(PAGE);
		bpage.pushEntryToHistory(NEXT);
		bpage.getWebChromeClient().onProgressChanged(bv, 100);
		assertTrue(browser.findViewById(R.id.vIntlBBack).isEnabled());
		assertFalse(browser.findViewById(R.id.vIntlBNext).isEnabled());
		browser.findViewById(R.id.vIntlBBack).performClick();
		assertEquals(1, bpage.getGoBackInvocations());
		bpage.getWebChromeClient().onProgressChanged(bv, 100);
		assertTrue(browser.findViewById(R.id.vIntlBNext).isEnabled());
		browser.findViewById(R.id.vIntlBNext).performClick();
		assertEquals(1, bpage.getGoForwardInvocations());
		assertEquals(NEXT, bv.getUrl());
		assertFalse(bpage.getWebViewClient().shouldOverrideUrlLoading(bv, NEXT));
		assertTrue(bpage.getWebViewClient().shouldOverrideUrlLoading(bv, OTHER));
		assertEquals(OTHER, shadowOf(browser).getNextStartedActivity().getDataString());

		// Loaded: the visible button loads the page again; loading: the other one shows instead.
		assertEquals(View.VISIBLE, browser.findViewById(R.id.vIntlBClose).getVisibility());
		assertEquals(View.INVISIBLE, browser.findViewById(R.id.vIntlBRefresh).getVisibility());
		browser.findViewById(R.id.vIntlBClose).performClick();
		assertEquals(NEXT, bpage.getLastLoadedUrl());
		bpage.getWebChromeClient().onProgressChanged(bv, 40);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.vIntlBRefresh).getVisibility());

		browser.findViewById(R.id.vIntlBMenu).performClick();
		assertTrue(browser.isFinishing());
	}
}
