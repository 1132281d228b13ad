package cn.zenrevik.mod.tools;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.StringCodec;

import java.util.Comparator;

public class SingerComparator implements Comparator<Singer> {
    public int compare(Singer singer_1, Singer singer_2) {
        int x = 0;
        int y = 0;
        // Both genres are parsed only when both are non-empty and numeric. Otherwise both compare
        // as 0.
        if (!(TextUtils.isEmpty(singer_1.getGenre()) || !StringCodec.isNumeric(singer_1.getGenre()) || TextUtils.isEmpty(singer_2.getGenre()) || !StringCodec.isNumeric(singer_2.getGenre()))) {
            x = Integer.parseInt(singer_1.getGenre());
            y = Integer.parseInt(singer_2.getGenre());
        }
        // A larger genre sorts first. Equal genres return 0.
        if (x > y) {
            return -1;
        }
        if (x < y) {
            return 1;
        }
        return 0;
    }
}
