/*
 * Orders FasInfo items from largest to smallest getFasText9 value, and breaks ties by the larger
 * getFasText11 value first. Two items compare equal only when both keys match.
 */
package cn.zenrevik.mod.tools;

import android.text.TextUtils;

import cn.zenrevik.base.bean.FasInfo;
import cn.zenrevik.base.utils.StringCodec;

import java.util.Comparator;

public class FcsComparator implements Comparator<FasInfo> {
    public int compare(FasInfo fcsInfo1, FasInfo fcsInfo2) {
        int x = 0;
        int y = 0;
        int fIndex_1 = 0;
        int fIndex_2 = 0;
        // Each value is parsed on its own; an empty or non-numeric value counts as 0.
        x = parseKey(fcsInfo1.getFasText9());
        y = parseKey(fcsInfo2.getFasText9());
        fIndex_1 = parseKey(fcsInfo1.getFasText11());
        fIndex_2 = parseKey(fcsInfo2.getFasText11());
        // For example, keys (5, 2) against (5, 7) give -1 at neither of the first two tests, so
        // the result is 1 and the second item sorts first.
        if (x > y) {
            return -1;
        }
        if (x == y && fIndex_1 > fIndex_2) {
            return -1;
        }
        if (x == y && fIndex_1 == fIndex_2) {
            return 0;
        }
        return 1;
    }

    /**
     * Shared with SingerComparator; null, empty and non-numeric strings all give 0, so such items
     * sort with real zeros.
     */
    static int parseKey(String value) {
        if (TextUtils.isEmpty(value) || !StringCodec.isNumeric(value)) {
            return 0;
        }
        return Integer.parseInt(value);
    }
}
