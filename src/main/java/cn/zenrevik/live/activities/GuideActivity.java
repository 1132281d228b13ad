package cn.zenrevik.live.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.zenrevik.live.R;
import cn.zenrevik.ui.guide.GuideAdapter;

/**
 * First-run guide pages; touching the last page opens MainActivity.
 */
public class GuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager());
		adapter.addNormalItem(R.drawable.guides1);
		adapter.addNormalItem(R.drawable.guides2);
		adapter.addNormalItem(R.drawable.guides3);
		adapter.addLastItem(R.drawable.guides4);
		ViewPager pager = new ViewPager(this);
		// The pages are fragments, which need their container's id.
		pager.setId(View.generateViewId());
		pager.setAdapter(adapter);
		setContentView(pager);
	}
}
