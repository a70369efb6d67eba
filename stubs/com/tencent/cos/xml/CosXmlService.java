/* Replacement for Tencent COS (cosxml): stores each uploaded object under a local folder, the
 * app's files/cos/<region>/<bucket>/, and answers that copy's URL; a missing file fails. */
package com.tencent.cos.xml;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies each upload on its own new thread into root/bucket/cosPath, replacing any earlier copy.
 */
public class CosXmlService {
    private final File root;

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        root = new File(new File(context.getFilesDir(), "cos"), config.region);
    }

    /** Answers on a worker thread, as the real service does. */
    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(new File(root, request.bucket), request.cosPath);
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(request.srcPath);
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // Any IOException, a missing source included, is reported as a client
                    // exception, and the service-exception argument is always null here.
                    listener.onFail(request, new CosXmlClientException("upload failed: " + request.srcPath, e), null);
                    return;
                }
                CosXmlResult result = new CosXmlResult();
                result.accessUrl = Uri.fromFile(target).toString();
                listener.onSuccess(request, result);
            }
        }).start();
    }
}
