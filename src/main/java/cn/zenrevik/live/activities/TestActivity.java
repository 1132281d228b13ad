/*
 * Activity that hosts the hall UI built by MainController inside the main_activity_new layout. It
 * owns a ListImageLoader created from the application context, hands it to the controller and
 * shuts it down in onDestroy. AppConfig.fetchVersion is called on both pause and resume.
 */
package cn.zenrevik.live.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.hall.MainController;

public class TestActivity extends Activity {

	private ListImageLoader imageLoader;
	private MainController mainController = null;
	/**
	 * {@inheritDoc}
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity_new);
		
		// The application context lets the loader avoid holding this activity; the same loader is
		// shared with the controller and shut down here on destroy.
		imageLoader = new ListImageLoader(getApplicationContext());
		
		mainController = new MainController(this, imageLoader);
		View rootView = findViewById(R.id.mainactivity_rootview);
		// The controller builds its views under the root view found in the layout just set, so it
		// must come after setContentView.
		mainController.createView(rootView);
	}
	
	
	/**
	 * {@inheritDoc}
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Null only if onCreate failed before creating the loader.
		if (imageLoader != null) {
			imageLoader.shutdown();
		}
		
	}

	/**
	 * {@inheritDoc}
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppConfig.fetchVersion();
	}

	/**
	 * {@inheritDoc}
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.fetchVersion();
	}
}
