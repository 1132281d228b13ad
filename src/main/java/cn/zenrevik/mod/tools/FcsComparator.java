package cn.zenrevik.mod.tools;

import android.text.TextUtils;

import cn.zenrevik.base.bean.FasInfo;
import cn.zenrevik.base.utils.StringCodec;

import java.util.Comparator;

/**
 * Sorts FasInfo entries by getFasText9 in descending order, and breaks ties by getFasText11, also
 * descending.
 */
public class FcsComparator implements Comparator<FasInfo> {
    public int compare(FasInfo fcsInfo1, FasInfo fcsInfo2) {
        int x = 0;
        int y = 0;
        int fIndex_1 = 0;
        int fIndex_2 = 0;
        // The four values are parsed only when all of them are non-empty and numeric. Otherwise
        // every key stays 0 for both entries.
        if (!(TextUtils.isEmpty(fcsInfo1.getFasText9()) || !StringCodec.isNumeric(fcsInfo1.getFasText9()) || TextUtils.isEmpty(fcsInfo2.getFasText9()) || !StringCodec.isNumeric(fcsInfo2.getFasText9()) || TextUtils.isEmpty(fcsInfo1.getFasText11()) || !StringCodec.isNumeric(fcsInfo1.getFasText11()) || TextUtils.isEmpty(fcsInfo2.getFasText11()) || !StringCodec.isNumeric(fcsInfo2.getFasText11()))) {
            x = Integer.parseInt(fcsInfo1.getFasText9());
            y = Integer.parseInt(fcsInfo2.getFasText9());
            fIndex_1 = Integer.parseInt(fcsInfo1.getFasText11());
            fIndex_2 = Integer.parseInt(fcsInfo2.getFasText11());
        }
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
}
