/*
 * Requests the device OAID from the MdidSdkHelper library and hands it to an AppIdsUpdater when
 * the library calls back.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 通过移动安全联盟SDK获取OAID
 */
public class MiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        // The id arrives later through OnSupport; the init result code is only logged.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        LogUtils.d("MdidSdkHelper.InitSdk: " + code);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // An unsupported device, a null supplier and a null OAID all yield an empty string, so the
        // listener never receives null.
        String oaid = isSupport && supplier != null ? supplier.getOAID() : "";
        listener.OnIdsAvalid(oaid == null ? "" : oaid);
    }
}
