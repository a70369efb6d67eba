/*
 * Loads optional debug, server-host and H5 settings from a JSON file in the app's internal files
 * directory into the static values of NConstants.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.mgame.onesdk.net.NConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

public class ConfigUtils {

    /** Reads the config from the app's own files, which no other app can write. */
    public static void initConfigFromLocalFile(Context context) {
        // If the file is missing, every NConstants value stays as it was and only the expected
        // path is logged.
        File file = new File(context.getFilesDir(), "onesdk_config.json");
        if (file.exists()) {
            try {
                final FileReader fr = new FileReader(file);
                BufferedReader reader = new BufferedReader(fr);
                // Only the first line is parsed, so the whole JSON object must sit on one line; an
                // empty file or invalid JSON throws before any value is set, and the exception is
                // caught.
                String line = reader.readLine();
                reader.close();
                Log.e("TAG", line);
                JSONObject jsonObject = new JSONObject(line);
                // Each key is optional and applied on its own, so a file holding only server_path
                // changes just the host.
                if (jsonObject.has("is_debug")) {
                    NConstants.DEBUG = jsonObject.getBoolean("is_debug");
                }
                if (jsonObject.has("server_path")) {
                    NConstants.refreshHost(jsonObject.getString("server_path"));
                }
                if (jsonObject.has("h5")) {
                    NConstants.certificationWebH5Url = jsonObject.getString("h5");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("TAG", file.getAbsolutePath());
        }

    }
}
