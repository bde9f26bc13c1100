/*
 * Wraps one event map and writes it as UTF-8 JSON into a new file under a given folder; fromData
 * must come before save, which returns false without data.
 */
package com.mumu.services.analysis;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

/**
 * One analytics event kept as a JSON file until it is uploaded.
 */
public class FileCache {
    public HashMap data;

    public FileCache fromData(HashMap data) {
        this.data = data;
        return this;
    }

    /** Writes the event as a new file in dirPath; false when it could not be written. */
    public boolean save(String dirPath) {
        if (data == null || dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // The random eight characters keep two events saved in the same millisecond apart, and the
        // millis prefix sorts names by save time while the millis keep the same number of digits.
        File file = new File(dir, System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + ".json");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // new JSONObject(data) converts the map's values; the finally block closes the
                // stream even when the write throws, and the catch then returns false.
                out.write(new JSONObject(data).toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
