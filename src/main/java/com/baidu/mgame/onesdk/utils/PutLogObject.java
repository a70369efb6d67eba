/*
 * Uploads the SDK log file to the configured bucket asynchronously, naming it by task id, device
 * id and current time.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;

import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;

/**
 * 上传SDK日志文件
 */
public class PutLogObject {
    private final QServiceCfg qServiceCfg;

    public PutLogObject(QServiceCfg qServiceCfg) {
        this.qServiceCfg = qServiceCfg;
    }

    public void startAsync(Context context, CosXmlResultListener listener) {
        // The key has the form log/<taskid>/<deviceId>_<time>.txt; an unset task id appears as the
        // text null.
        String cosPath = "log/" + Identifier.getTaskid() + "/" + UtilTool.getDeviceId(context)
                + "_" + UtilTool.getCurrentTime() + ".txt";
        PutObjectRequest request = new PutObjectRequest(qServiceCfg.bucket, cosPath,
                LogUtils.getLogFile(context).getPath());
        // Returns at once; the outcome goes to the listener.
        qServiceCfg.cosXmlService.putObjectAsync(request, listener);
    }
}
