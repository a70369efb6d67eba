/*
 * Turns server JSON replies into BaseResult objects. The order id, order sign and login-param sign
 * parsers share one pattern: they read the required errno and errmsg, stop on a nonzero errno, and
 * otherwise copy one optional field. The privacy parser adds a branch on is_open. The session
 * check reads a different error layout and rebuilds user info under new keys. Each parser catches
 * JSONException and prints it instead of throwing, so malformed input yields a partly filled
 * result rather than an exception. buildSimpleResult wraps a plain message as a success.
 */
package com.baidu.mgame.onesdk.json;

import com.baidu.mgame.onesdk.model.RequestResultGetOrderId;
import com.baidu.mgame.onesdk.model.RequestResultGetOrderSign;
import com.baidu.mgame.onesdk.model.RequestResultGetParamsSign;
import com.baidu.mgame.onesdk.model.RequestResultGetPrivacyMsg;
import com.baidu.mgame.onesdk.netresponse.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *      JSON解析类
 * </pre>
 */
public class JSONParser {

    /**
     * 解析获取订单号后请求结果
     *
     * @param result 返回结果
     * @return 返回结果解析类
     */
    public static BaseResult parseGetOrderId(String result) {
        BaseResult baseResult = null;
        try {
            RequestResultGetOrderId orderId = new RequestResultGetOrderId();
            // The result is bound before parsing starts, so malformed JSON or a missing errno or
            // errmsg returns this object with whatever was set before the failure, not null.
            baseResult = orderId;
            JSONObject jsonObject = new JSONObject(result);
            // getInt and getString throw when errno or errmsg is absent, ending in the catch; for
            // example {"errmsg":"x"} yields an object with neither code nor content set.
            int code = jsonObject.getInt("errno");
            String content = jsonObject.getString("errmsg");
            orderId.setmCode(code);
            orderId.setmContent(content);
            // A nonzero errno returns with only code and message, so orderid is read only on
            // success.
            if (code != 0) return orderId;

            // An absent orderid leaves the id unset on an otherwise successful result.
            if (jsonObject.has("orderid")) {
                orderId.setOrderId(jsonObject.optString("orderid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResult;
    }

    /**
     * 解析获取订单签名后请求结果
     *
     * @param result 返回结果
     * @return 返回结果解析类
     */
    public static BaseResult parseGetOrderSign(String result) {
        BaseResult baseResult = null;
        try {
            RequestResultGetOrderSign orderSign = new RequestResultGetOrderSign();
            // Same early binding as in parseGetOrderId: a failure after this point returns the
            // partly filled sign object.
            baseResult = orderSign;

            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("errno");
            String content = jsonObject.getString("errmsg");
            orderSign.setmCode(code);
            orderSign.setmContent(content);
            if (code != 0) return orderSign;

            if (jsonObject.has("orderSign")) {
                orderSign.setOrderSign(jsonObject.optString("orderSign"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResult;
    }

    /**
     * 解析登录参数签名后请求结果
     *
     * @param result 返回结果
     * @return 返回结果解析类
     */
    public static BaseResult parseGetParamsSign(String result) {
        BaseResult baseResult = null;
        try {
            RequestResultGetParamsSign paramsSign = new RequestResultGetParamsSign();
            baseResult = paramsSign;

            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("errno");
            String content = jsonObject.getString("errmsg");
            paramsSign.setmCode(code);
            paramsSign.setmContent(content);
            if (code != 0) return paramsSign;

            // The key is case-sensitive: only "loginParams" is copied.
            if (jsonObject.has("loginParams")) {
                paramsSign.setLoginParams(jsonObject.optString("loginParams"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResult;
    }

    /**
     * 解析会话校验请求结果
     *
     * @param result 返回结果
     * @return 返回结果解析类
     */
    public static BaseResult sessionVerification(String result) {
        // Unlike the other parsers this starts from a plain BaseResult, so a parse failure returns
        // one with nothing set.
        BaseResult baseResult = new BaseResult();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // All three of errcode, code and errMsg must be present; note the message key here is
            // errMsg, not errmsg as in the other replies.
            int errcode = jsonObject.getInt("errcode");
            int code = jsonObject.getInt("code");
            String errMsg = jsonObject.getString("errMsg");

            // Either error field being nonzero fails the check; errcode is reported, or code when
            // errcode is 0, so the failure never reads as 0.
            if (errcode != 0 || code != 0) {
                baseResult.setmCode(errcode != 0 ? errcode : code);
                baseResult.setmContent(errMsg);
                return baseResult;
            }

            //生成返回数据
            JSONObject userinfoJson = new JSONObject();
            // When both codes are 0 but userinfo is absent, neither code nor content is set on the
            // result.
            if (jsonObject.has("userinfo")) {
                // errcode is 0 at this point, so the stored success code is 0.
                baseResult.setmCode(errcode);

                JSONObject object = jsonObject.getJSONObject("userinfo");

				// Fields are copied only when present; id is renamed uid and tokenMd5 becomes
				// tokenmd5, the rest keep their names, so {"id":"7","token":"t"} becomes
				// {"uid":"7","token":"t"}.
				if (object.has("id")) {
					userinfoJson.put("uid", object.getString("id"));
				}
				if (object.has("token")) {
					userinfoJson.put("token", object.getString("token"));
				}
				if (object.has("name")) {
					userinfoJson.put("name", object.getString("name"));
				}
				if (object.has("nick")) {
					userinfoJson.put("nick", object.getString("nick"));
				}
				if (object.has("avator")) {
					userinfoJson.put("avator", object.getString("avator"));
				}
				if (object.has("sex")) {
					userinfoJson.put("sex", object.getString("sex"));
				}
				if (object.has("area")) {
					userinfoJson.put("area", object.getString("area"));
				}
				if (object.has("tokenMd5")) {
					userinfoJson.put("tokenmd5", object.getString("tokenMd5"));
				}
				if (object.has("expiresin")) {
					userinfoJson.put("expiresin", object.getString("expiresin"));
				}
				if (object.has("refrestoken")) {
					userinfoJson.put("refrestoken", object.getString("refrestoken"));
				}				
				// The rebuilt user info is passed on as JSON text in the content field.
				baseResult.setmContent(userinfoJson.toString());				
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResult;
    }
    
    /***
     * 解析隐私协议结果
     * @param result
     * @return
     */
    public static BaseResult parseGetPrivacyMsg(String result) {
        BaseResult baseResult = null;
        try {
            RequestResultGetPrivacyMsg privacyMsg = new RequestResultGetPrivacyMsg();
            baseResult = privacyMsg;
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("errno");
            String content = jsonObject.getString("errmsg");
            privacyMsg.setmCode(code);
            privacyMsg.setmContent(content);
            if (code != 0) return privacyMsg;

            // optString gives "" when is_open is missing, which matches neither branch below, so
            // only is_open is stored.
            String is_open = jsonObject.optString("is_open");
            privacyMsg.setIs_open(is_open);
            // For "0" the title, content and url stay unset; for "1" each is copied and defaults
            // to "" when absent.
            if("0".equals(is_open)){
            	return privacyMsg;
            }else if("1".equals(is_open)){
            	String title = jsonObject.optString("title");
            	String content1 = jsonObject.optString("content");
            	String url = jsonObject.optString("url");
            	privacyMsg.setTitle(title);
            	// setContent holds the privacy text, separate from setmContent, which already
            	// holds errmsg.
            	privacyMsg.setContent(content1);
            	privacyMsg.setUrl(url);
        	}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResult;
    }
    
    
    /**
     * 组合通用格式数据返回JSON
     *
     * @param message 返回JSON类
     * @return 解析类
     */
    public static BaseResult buildSimpleResult(String message) {
        BaseResult baseResult = new BaseResult();
        // Code 0 matches the value the parsers above treat as success.
        baseResult.setmCode(0);
        baseResult.setmContent(message);
        return baseResult;
    }
}
