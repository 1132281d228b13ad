/*
 * Pager adapter for the emoticon picker that builds every page up front in the constructor. Each
 * page is a GridView of up to 20 emoticons followed by a delete entry, and every grid shares the
 * caller's item click listener. instantiateItem and destroyItem only attach and detach these
 * prebuilt views. isViewFromObject compares by identity because the page view itself is the key.
 */
package cn.zenrevik.ui.room;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zenrevik.base.bean.Emoticon;
import cn.zenrevik.live.R;

import java.util.ArrayList;

public class EmoticonViewPageAdapter extends PagerAdapter {

	private Context context;
	String [] emoticons = EmoticonParser.getInstance().getEmoticonTexts();
	int [] resIds = EmoticonParser.getInstance().getEmoticonIDs();
	/**
	 * Only the first 49 codes from EmoticonParser are offered in the picker.
	 */
	private int emotionNum = 49;
	
	private ArrayList pageViews; 
	
	public EmoticonViewPageAdapter(Context c,AdapterView.OnItemClickListener emotionListener){
		context = c;
		pageViews = new ArrayList(getCount());
		for(int i=0; i<getCount(); i++){
			View layout = LayoutInflater.from(context).inflate(R.layout.emotion, null);
			GridView gView = (GridView) layout.findViewById(R.id.gv_emotion);
			ArrayList emotions = new ArrayList();
			// Page i takes codes i*20 through i*20+19, stopping at emotionNum; with 49 the pages
			// get 20, 20 and 9.
			for(int j=0; j<20; j++)
			{
				if(i * 20 + j < emotionNum)
				{
					emotions.add(new Emoticon(emoticons[i * 20 + j],resIds[i * 20 + j]));
				}
				else
					break;
			}
			// delete key at the end of each page
			emotions.add(new Emoticon("emotionDel",R.drawable.emotiondel));
			EmoticonGridViewAdapter gAdapter = new EmoticonGridViewAdapter(context,emotions);

			gView.setAdapter(gAdapter);
			gView.setOnItemClickListener(emotionListener);

			pageViews.add(layout);
		}	
	}
	
	
	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		arg0.removeView((View)pageViews.get(arg1));
	}

	@Override
	public int getCount() {
		// With emotionNum 49: 52/21 is 2 remainder 10, so one more page gives 3.
		int pageNum =  ((emotionNum + 3) / (20 + 1));
		if((emotionNum + 3) % (20+1)!=0 ) pageNum++;
		return pageNum;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = (View)pageViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
