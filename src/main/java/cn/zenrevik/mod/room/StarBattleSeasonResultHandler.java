/*
 * Parses the star battle season reply and reports it through onStarBattleSeasonFinish. A SUCCESS
 * notice carries a filled StarBattleSeason, while every failure carries null.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.bean.StarBattleSeason;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StarBattleSeasonResultHandler extends BaseResultHandler {

    @Override
    protected void handleError() {

    }

    @Override
    public void parseResult(HttpResult result) {
        if (result == null || !result.success || result.data == null) {
            SendNotice.SendNotice_onStarBattleSeasonFinish(RequestStatus.FAILED, null);
            return;
        }
        String reqResult;
        try {
            reqResult = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SendNotice.SendNotice_onStarBattleSeasonFinish(RequestStatus.FAILED, null);
            return;
        }
        try {
            JSONObject root = new JSONObject(reqResult);
            // getInt throws JSONException when stat is missing or not numeric, and the catch below
            // turns that into a failure. This reply uses the key stat, while SendGiftHandle reads
            // status.
            int stat = root.getInt("stat");
            if (stat == 1) {
                // Keys map as rank to name, gap to end time, zhf to start time; missing keys
                // become empty strings, e.g. {"stat":1,"rank":"S3"} gives name S3 with both times
                // empty.
                StarBattleSeason season = new StarBattleSeason();
                season.setName(root.optString("rank"));
                season.setEndTime(root.optString("gap", ""));
                season.setStartTime(root.optString("zhf", ""));
                SendNotice.SendNotice_onStarBattleSeasonFinish(RequestStatus.SUCCESS, season);
            } else {
                SendNotice.SendNotice_onStarBattleSeasonFinish(RequestStatus.FAILED, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.SendNotice_onStarBattleSeasonFinish(RequestStatus.FAILED, null);
        }
    }
}
