/*
 * Receives the advertising ID, or "" when it could not be read.
 */
package google.billing;

/**
 * 广告id获取结束
 */
public interface GoogleGaid {
    void onGaidFinish(String adId);
}
