/*
 * Builds a Tencent COS client for a fixed region and exposes it together with the bucket name used
 * for log uploads.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;

/**
 * 日志上报所用的对象存储服务和存储桶
 */
public class QServiceCfg {
    private static final String REGION = "ap-guangzhou";
    private static final String BUCKET = "onesdk-log";

    public final CosXmlService cosXmlService;
    public final String bucket = BUCKET;

    private QServiceCfg(Context context) {
        // Uses the application context, so the client does not hold an activity.
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder().setRegion(REGION).builder();
        cosXmlService = new CosXmlService(context.getApplicationContext(), config);
    }

    /**
     * Creates a new client on each call rather than sharing one.
     */
    public static QServiceCfg instance(Context context) {
        return new QServiceCfg(context);
    }
}
