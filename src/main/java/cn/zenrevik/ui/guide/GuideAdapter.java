/*
 * Supplies a view pager with one full-screen guide image page per added item, in the order items
 * were added. The add methods append a GuideItem holding a page type and an image resource id, and
 * getItem turns the item at a position into a fresh fragment whenever the pager asks for it.
 * Normal and custom items become NormalFragment and last items become LastFragment, whose touch
 * handling leaves the guide. Because the state pager adapter may destroy and later rebuild pages,
 * each page is rebuilt from its stored image id.
 */
package cn.zenrevik.ui.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends FragmentStatePagerAdapter {
    public static class GuideItem {

        public static final int TYPE_CUSTOM = 2;
        public static final int TYPE_LAST   = 1;
        public static final int TYPE_NORMAL = 0;
        /**
         * Holds one of the TYPE_ constants and decides which fragment class getItem builds.
         */
        public int              type;
        public int              imageId;

        public GuideItem(int type, int imageId) {
            this.type = type;
            this.imageId = imageId;
        }
    }

    /**
     * Raw list of GuideItem objects whose order is the page order, so getItem must cast what it
     * reads.
     */
    private List list;

    public GuideAdapter(FragmentManager fm) {
        super(fm);
        list = new ArrayList();
    }

    @Deprecated
    public void addCustomItem(int imageId) {
        GuideItem guideItem = new GuideItem(GuideItem.TYPE_CUSTOM, imageId);
        list.add(guideItem);
    }

    public void addLastItem(int imageId) {
        GuideItem guideItem = new GuideItem(GuideItem.TYPE_LAST, imageId);
        list.add(guideItem);
    }

    public void addNormalItem(int imageId) {
        GuideItem guideItem = new GuideItem(GuideItem.TYPE_NORMAL, imageId);
        list.add(guideItem);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int index) {
        // Stays null when the type matches no constant, for example a GuideItem built directly
        // with type 5.
        Fragment fragment = null;
        GuideItem guideItem = (GuideItem) list.get(index);
        // Custom items are rendered exactly like normal ones.
        if (GuideItem.TYPE_NORMAL == guideItem.type || GuideItem.TYPE_CUSTOM == guideItem.type) {
            fragment = NormalFragment.newInstance(guideItem.imageId);
        } else if (GuideItem.TYPE_LAST == guideItem.type) {
            fragment = LastFragment.newInstance(guideItem.imageId);
        }
        return fragment;
    }
}
