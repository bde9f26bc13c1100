/*
 * Gathers analytics events on a dedicated HandlerThread. init starts the thread, and applyConfig
 * queues filling the shared eventData map with common fields. addParam and setDebug queue further
 * edits to that map. sendEvent and sendEventWithData queue a task that merges those fields with
 * the event type and a seconds timestamp and saves the record through FileCache under
 * config.title. They then ask WorkService to upload cached events. Every call before init is
 * dropped, because postTask does nothing without a handler.
 */
package app.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.mumu.services.analysis.FileCache;
import com.mumu.services.core.WorkService;

import app.sdk.util.SystemInfo;
import app.sdk.util.Logger;

import sdk.impl.SdkApiImpl;

import java.util.HashMap;

import org.json.JSONObject;

public class GameEvents {

    /**
     * One shared implementation is created when the class loads.
     */
    public static final GameEventHandler instance = new GameEventImpl();

    public static GameEventHandler getInstance() {
        return instance;
    }

    public static class GameEventImpl implements GameEventHandler {

        public GameEventConfig config;

        /**
         * These flags are volatile because the calling thread writes them and queued tasks read
         * them.
         */
        public volatile boolean debug = false;
        public volatile boolean started = false;
        /**
         * The map is read and written only inside posted tasks, so all access happens on the
         * single event thread.
         */
        public HashMap<String, Object> eventData = new HashMap<String, Object>(11);

        @Nullable
        public HandlerThread thread;
        @Nullable
        public Handler handler;

        public GameEventImpl() {
        }

        @Override
        public void init(GameEventConfig config) {
            // A repeat init while running keeps the existing thread and only reapplies the config.
            if (started && thread != null) {
                applyConfig(config);
                return;
            }
            //事件处理线程
            thread = new HandlerThread("mumu_sdk_game_event");
            thread.start();
            started = true;
            // Binding the Handler to the thread's looper makes posted tasks run there one at a
            // time, in call order.
            handler = new Handler(thread.getLooper());
            applyConfig(config);
        }

        public void applyConfig(final GameEventConfig newConfig) {
            this.config = newConfig;
            this.debug = newConfig.debug;

            postTask(new Runnable() {
                @Override
                public void run() {
                    // The task reads the config field when it runs, not newConfig. If applyConfig
                    // is called twice in a row, both queued tasks write the latest config's
                    // values.
                    eventData.put("project", config.project);
                    eventData.put("app_id", config.appId);
                    eventData.put("source", debug ? "debug" : "release");
                    eventData.put("udid", config.udid);
                    eventData.put("sdk_channel", config.sdkChannel);
                    eventData.put("sdk_ver", config.sdkVersion);

                    HashMap info = SystemInfo.getPlayerInfoDetailed();
                    if (info != null && info.size() > 0) {
                        // Player info is merged after the fixed keys, so any key with the same
                        // name overwrites them.
                        eventData.putAll(info);
                    }

                    // Skipping only avoids writing these fields. Values written by an earlier
                    // applyConfig stay in the map.
                    if (!newConfig.skipDeviceInfo) {
                        eventData.put("app_ver", SystemInfo.getAppVersionName());
                        eventData.put("os_name", SystemInfo.getPlatformName());
                        eventData.put("os_ver", SystemInfo.getOsVersion());
                        eventData.put("device_model", SystemInfo.getModel());
                    }
                }
            });

        }

        @Override
        public void addParam(final String key, final String value) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    eventData.put(key, value);
                }
            });
        }

        @Override
        public void setDebug(boolean debug) {
            this.debug = debug;

            postTask(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked when the task runs, after release may have cleared it.
                    if (!started) {
                        return;
                    }

                    // This uses the current debug field at run time rather than the argument, so
                    // the last setDebug call decides.
                    eventData.put("source", GameEventImpl.this.debug ? "debug" : "release");
                }
            });
        }

        @Override
        public void sendEvent(@NonNull final String eventName) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    // The shared map is copied so that per-event type and logtime never leak into
                    // later events.
                    HashMap saveData = new HashMap(eventData);
                    saveData.put("type", eventName);
                    // Milliseconds are divided down to whole seconds. For example, 12345678 ms
                    // becomes 12345.
                    saveData.put("logtime", System.currentTimeMillis() / 1000);
                    if (debug) {
                        Logger.d("game event:" + eventName + ">>" + new JSONObject(saveData).toString());
                    }
                    new FileCache().fromData(saveData).save(config.title);

                }
            });

            // This runs on the calling thread right after posting, not inside the queued task.
            WorkService.uploadCachedEvents(SdkApiImpl.getApplication(), config.title);
        }

        @Override
        public void sendEventWithData(@NonNull final String eventName, @NonNull final HashMap<String, Object> data) {

            postTask(new Runnable() {
                @Override
                public void run() {
                    // The shared fields go in after the caller's entries, so they override keys
                    // with the same name. The caller's own map object is modified.
                    data.putAll(eventData);
                    data.put("type", eventName);
                    data.put("logtime", System.currentTimeMillis() / 1000);
                    if (debug) {
                        Logger.d("game event:" + eventName + ">>" + new JSONObject(data).toString());
                    }
                    new FileCache().fromData(data).save(config.title);

                }
            });

            WorkService.uploadCachedEvents(SdkApiImpl.getApplication(), config.title);
        }

        @Override
        public void release() {
            // started is cleared first so that a queued setDebug task stops writing.
            started = false;
            if (thread != null) {
                // quit() ends the looper. Pending tasks that have not run yet are discarded.
                thread.quit();
                thread = null;
            }
            if (handler != null) {
                handler = null;
            }
        }

        public final void postTask(Runnable task) {
            // With no handler, before init or after release, the task is silently dropped.
            if (handler != null) {
                handler.post(task);
            }
        }

    }

    /**
     * This holds plain fields that applyConfig stores and that queued tasks read later, title
     * included.
     */
    public static final class GameEventConfig {
        public String appId;
        public String project;
        public String sdkVersion;
        public String sdkChannel;
        public String udid;
        public boolean debug;
        public String title;
        public boolean skipDeviceInfo;
    }

    public interface GameEventHandler {

        @UiThread
        void init(GameEventConfig config);

        @UiThread
        void addParam(String key, String value);

        @UiThread
        void setDebug(boolean debug);

        @UiThread
        void sendEvent(@NonNull String type);

        @UiThread
        void sendEventWithData(@NonNull String type, @NonNull HashMap<String, Object> data);

        @UiThread
        void release();
    }

}
