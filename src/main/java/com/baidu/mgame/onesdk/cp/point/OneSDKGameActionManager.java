/*
 * Reports a game action to game statistics, taking the event name from the params' action entry
 * and sending every entry as JSON.
 */
package com.baidu.mgame.onesdk.cp.point;

import android.app.Activity;

import com.baidu.mgame.onesdk.utils.PointUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏行为数据采集: 以参数中的action上报
 */
public class OneSDKGameActionManager {

    public static void gameActionStatistics(Activity activity, Map<String, Object> params) {
        // A missing action entry becomes the text "null".
        PointUtils.dataStatisticsForGame(String.valueOf(params.get("action")), new JSONObject(params));
    }
}
