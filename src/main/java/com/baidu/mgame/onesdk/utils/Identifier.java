/*
 * Holds static state for log reporting: the task id placed in uploaded log paths, and a flag that
 * also enables LogUtils output.
 */
package com.baidu.mgame.onesdk.utils;

/**
 * 日志上报任务: 任务id和日志开关
 */
public class Identifier {
    private static String taskid;
    /**
     * Defaults to false, so until it is set, LogUtils output depends only on NConstants.DEBUG.
     */
    private static boolean openLog;

    public static String getTaskid() {
        return taskid;
    }

    public static void setTaskid(String taskid) {
        Identifier.taskid = taskid;
    }

    public static boolean isOpenLog() {
        return openLog;
    }

    public static void setOpenLog(boolean openLog) {
        Identifier.openLog = openLog;
    }
}
