/*
 * Turns the followed-users response into a sorted list of FasInfo rows and reports it to
 * online-list observers through SendNotice_Fcs. Each handled outcome ends in one notice: SUCCESS
 * with a list, SUCCESS with null for an empty result, or FAILED with an optional tip chosen by the
 * server's "stat" code. Each array element carries a watch time and a nested user object whose
 * fields are copied into numbered FasInfo slots, with online count and status set to "0" unless
 * status is "2".
 */
package cn.zenrevik.mod.onlinelist;

import cn.zenrevik.base.bean.FasInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.tools.FcsComparator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcsHandle_new extends BaseHandle {
    /**
     * Created on the first sort and reused by later parses on the same handler instance.
     */
    FcsComparator fComparator = null;

    @Override
    public void parseResult(HttpResult result) {
        if (result == null || !result.success || result.data == null) {
            SendNotice.SendNotice_Fcs(OnlineListMgrDefine.RequestStatus.FAILED, null, null);
            return;
        }
        String buffer = null;
        try {
            buffer = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            SendNotice.SendNotice_Fcs(OnlineListMgrDefine.RequestStatus.FAILED, null, null);
            return;
        }
        try {
            JSONObject j = new JSONObject(buffer);
            String stat = j.optString("stat", "");
            if (stat.equals("1")) {
                JSONArray array = j.optJSONArray("jsdata");
                // A missing or empty "jsdata" array still counts as success, but observers receive
                // null rather than an empty list.
                if (array == null || array.length() <= 0) {
                    SendNotice.SendNotice_Fcs(OnlineListMgrDefine.RequestStatus.SUCCESS, null, null);
                } else {
                    ArrayList<FasInfo> singerList = new ArrayList<>();
                    singerList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        FasInfo fasInfo = new FasInfo();
                        // Each element is turned into text and parsed again, so both an object and
                        // a string holding JSON are accepted; anything that does not parse fails
                        // the whole list.
                        JSONObject info = new JSONObject(array.optString(i));
                        String myfansinfo = info.optString("tuser", "");
                        String watchtime = info.optString("tm", "");
                        // "tuser" defaults to an empty string when absent, which does not parse,
                        // so one entry without it turns the whole response into FAILED.
                        JSONObject myfansdetail = new JSONObject(myfansinfo);
                        fasInfo.setFasText11(watchtime);
                        fasInfo.setFasText1(myfansdetail.optString("id", ""));
                        fasInfo.setFasText3(myfansdetail.optString("pic", ""));
                        fasInfo.setFasText5(myfansdetail.optString("singerLevel", ""));
                        fasInfo.setFasText6(myfansdetail.optString("richLevel", ""));
                        fasInfo.setFasText4(myfansdetail.optString("nickName", ""));
                        fasInfo.setFasText7(myfansdetail.optString("actPic", ""));
                        fasInfo.setFasText8(myfansdetail.optString("liveLogo", ""));
                        fasInfo.setFasText12(myfansdetail.optString("roomId", ""));
                        // FasText9 keeps onlinecnt only when status is "2" and onlinecnt is
                        // non-empty; status "2" with onlinecnt "15" stores "15", while status "1"
                        // with "15" stores "0".
                        if ("".equals(myfansdetail.optString("onlinecnt", "")) || !"2".equals(myfansdetail.optString("status", ""))) {
                            fasInfo.setFasText9("0");
                        } else {
                            fasInfo.setFasText9(myfansdetail.optString("onlinecnt", ""));
                        }
                        // FasText10 keeps the status only when it is "2" and onlinecnt is neither
                        // empty nor "0", so status "2" with onlinecnt "0" gives "0" here, and with
                        // "15" gives "2".
                        if (!"2".equals(myfansdetail.optString("status", "")) || "".equals(myfansdetail.optString("onlinecnt", "")) || myfansdetail.optString("onlinecnt", "").equals("0")) {
                            fasInfo.setFasText10("0");
                        } else {
                            fasInfo.setFasText10(myfansdetail.optString("status", ""));
                        }
                        singerList.add(fasInfo);
                    }
                    if (this.fComparator != null) {
                        Collections.sort(singerList, this.fComparator);
                    } else {
                        this.fComparator = new FcsComparator();
                        Collections.sort(singerList, this.fComparator);
                    }
                    SendNotice.SendNotice_Fcs(OnlineListMgrDefine.RequestStatus.SUCCESS, singerList, null);
                }
            } else if ("2".equals(stat)) {
                // Other stat codes map to FAILED with a fixed user-facing tip: "2" for nothing
                // followed, "11" for not logged in, anything else a system error.
                SendNotice.SendNotice_Fcs(OnlineListMgrDefine.RequestStatus.FAILED, null, "暂时没有关注的内容~~~");
            } else if ("11".equals(stat)) {
                SendNotice.SendNotice_Fcs(OnlineListMgrDefine.RequestStatus.FAILED, null, "未登录");
            } else {
                SendNotice.SendNotice_Fcs(OnlineListMgrDefine.RequestStatus.FAILED, null, "系统错误");
            }
        } catch (JSONException e4) {
            // Malformed JSON anywhere, even in one entry, discards every parsed row and reports
            // FAILED without a tip.
            e4.printStackTrace();
            SendNotice.SendNotice_Fcs(OnlineListMgrDefine.RequestStatus.FAILED, null, null);
        }
    }

    @Override
    protected void handleError() {
    }
}
