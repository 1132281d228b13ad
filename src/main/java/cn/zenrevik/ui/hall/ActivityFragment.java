/*
 * Shows a web page full-screen under a header with a back button. addUrl must be called before the
 * view is created, because initView loads the stored url while the view is being built. Downloads
 * with an http or https URL are handed to another app through an ACTION_VIEW intent, and any other
 * download is ignored. The back button closes the fragment through FragmentControl.
 */
package cn.zenrevik.ui.hall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ProgressWebView;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

public class ActivityFragment extends BaseFragment implements View.OnClickListener {

	private ProgressWebView webView;
	private MainActivity mActivity;
	private View mContView;
	/**
	 * Set by addUrl and read once, when the view is built.
	 */
	private String url;
	
	public void addUrl(String url) {
		this.url = url;
	}

	private void initHead() {
		mContView.findViewById(R.id.fragment_head).setBackgroundColor(
				MainActivity.getInstance().getResources()
						.getColor(R.color.searchhead_bg_color));
		// INVISIBLE hides the right button but keeps its space in the header layout.
		mContView.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

		ImageView leftView = (ImageView) mContView.findViewById(R.id.btn_left);
		leftView.setImageResource(R.drawable.ic_head_back);
		leftView.setOnClickListener(this);

		TextView titleView = (TextView) mContView.findViewById(R.id.btn_title);
		titleView.setText("\u6d3b\u52a8");
	}
	
	private void initView() {
		webView = (ProgressWebView) mContView.findViewById(R.id.webview);
		// Every load fetches resources from the network rather than from the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
	    // A plain WebViewClient keeps followed links inside this WebView instead of opening a
	    // browser.
	    webView.setWebViewClient(new WebViewClient());
	    webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Any scheme other than http or https is dropped.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
	                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	            }
			}
		});
	    webView.loadUrl(this.url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = MainActivity.getInstance();
		// mContView must be set before initHead and initView, since both look up views in it.
		mContView = inflater.inflate(R.layout.webview, null);
		initHead();
		initView();
		return mContView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Closing is delegated to FragmentControl.
			FragmentControl.getInstance().closeFragment();
			break;
		}
	}

}
