package cn.zenrevik.mod.tools;


import cn.zenrevik.base.bean.Singer;

import java.util.Comparator;

public class SingerComparator implements Comparator<Singer> {
    public int compare(Singer singer_1, Singer singer_2) {
        int x = 0;
        int y = 0;
        // Each genre is parsed on its own; an empty or non-numeric genre counts as 0.
        x = FcsComparator.parseKey(singer_1.getGenre());
        y = FcsComparator.parseKey(singer_2.getGenre());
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
