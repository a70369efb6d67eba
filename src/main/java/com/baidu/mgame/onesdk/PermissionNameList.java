/*
 * Supplies two fixed permission lists: storage read and write form the required list, and phone
 * state is the optional one.
 */
package com.baidu.mgame.onesdk;

import android.Manifest;

import java.util.ArrayList;

/**
 * SDK申请的权限: 必要权限被拒绝时引导去设置页
 */
public class PermissionNameList {

    /**
     * Builds a new list on each call, so a caller can change it without affecting other callers.
     */
    public static ArrayList<String> getMustList() {
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        return list;
    }

    public static ArrayList<String> getNormalList() {
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.READ_PHONE_STATE);
        return list;
    }
}
