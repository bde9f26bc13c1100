/*
 * Checks with the server whether a newer build of the host app exists, downloads that package into
 * the app's private files directory, and launches the system installer. The shared `manager` holds
 * the listener set, the downloader, the current `UpgradeInfo` and a progress record kept in
 * SharedPreferences. Control normally runs `checkUpgrade`, then `UpgradeCallback`, then
 * `prepareDownload`. After that the downloader calls back into `UpgradeManager`, which saves the
 * progress record and fans each event out to every registered `UpgradeListener`. `installApk` can
 * then open the downloaded file, and `pause`/`start` forward to the downloader once it exists.
 */
package app.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.mumu.services.api.envelope.UpgradeEnvelope;
import com.mumu.services.api.envelope.UpgradeInfo;

import api.service.ServiceClient;
import app.login.ui.LoginHelper;
import app.net.http.DownloadManager;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ApiParams;
import app.sdk.util.SystemInfo;
import app.sdk.util.FileMd5;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds;
import app.widget.ToastUtil;
import sdk.impl.SdkApiImpl;

import java.io.File;
import java.util.HashSet;

/**
 * 控制器类，包含升级信息检查、安装包下载、监听和回调，并带有简单的缓存恢复机制。
 * 几点需要注意：
 * 1.在prepareDownload中添加了对缓存的读取
 * 2.在下载停止、出错或完成时添加缓存写入
 * 3.校验是否有下载好的安装包存在
 * 4.根据缓存或本地安装包有效性通知监听器
 * 5.添加了检查到最新版本，删除本地安装包的逻辑
 */
public class UpgradeSdk {

    /**
     * Entry points for callers, reached through the shared `manager` instance. `prepareDownload`
     * must run before `pause`/`start` do anything beyond notifying listeners, because it creates
     * the downloader.
     */
    public interface UpgradeController {

        /**
         * 添加下载监听器
         */
        @UiThread
        void addListener(UpgradeListener l);

        /**
         * 移除下载监听器
         */
        @UiThread
        void removeListener(UpgradeListener l);

        /**
         * 检查是否有新版本，需要升级时通过回调返回升级信息
         */
        @UiThread
        void checkUpgrade(Activity activity, UpgradeCallback callback);

        /**
         * 通知下载准备，设置需要下载的apkinfo
         */
        void prepareDownload(UpgradeInfo apkInfo, boolean force);

        /**
         * 执行安装apk操作
         */
        void installApk(Context context);

        /**
         * 执行暂停
         */
        void pause();

        /**
         * 执行继续
         */
        void start();
    }

    /**
     * Events forwarded from `UpgradeManager`. `onUpgradeReady` is always followed by `onComplete`
     * when a finished package is reused, but not when a download is started.
     */
    public interface UpgradeListener {

        /**
         * 更新状态，可以更新ui上的进度条等
         */
        void onProgress(long progress, long max);

        /**
         * 升级信息已设置，下载已开始或安装包已就绪
         */
        void onUpgradeReady(@NonNull UpgradeInfo upgradeInfo);

        /**
         * 下载完成
         */
        void onComplete();

        /**
         * 下载出错
         */
        void onError(int errStatus, String reason);

        /**
         * 下载暂停
         */
        void onPaused();

        /**
         * 下载继续
         */
        void onResumed();
    }

    /**
     * Called only when the server response is non-null and reports that an update is needed.
     */
    public interface UpgradeCallback {
        /**
         * 接口回调返回最新版本信息
         */
        void onUpgradeInfo(@NonNull UpgradeEnvelope envelope);
    }

    /**
     * Single shared controller, so every caller sees the same listeners, downloader and download
     * state.
     */
    public static final UpgradeController manager = new UpgradeManager();

    /**
     * Progress record for one package, stored under four keys in one private SharedPreferences
     * file. An empty `md5` marks a download that has not finished.
     */
    public static class UpgradeCache {
        public String url;
        public long progress;
        public long lastTime;
        public String md5;

        public UpgradeCache() {
        }

        public UpgradeCache(String url, long progress, long lastTime, String md5) {
            this.url = url;
            this.progress = progress;
            this.lastTime = lastTime;
            this.md5 = md5;
        }

        /**
         * True only for a finished record of this exact package and file. For example, url U, md5
         * M, progress 1024 and lastTime T match a file of 1024 bytes last modified at T. Records
         * saved after a stop or error carry an empty md5, so they never match.
         */
        public final boolean matches(String url, long size, long lastModified, String md5) {
            return !TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.md5) && this.url.equals(url) &&
                    this.md5.equals(md5) && this.progress == size && this.lastTime == lastModified;
        }

        /**
         * Missing keys load as empty strings and zeros, so `url` and `md5` are never null after
         * this call.
         */
        public final void load() {
            Context app = SdkApiImpl.getApplication();
            SharedPreferences cache = app.getSharedPreferences("netease_mumu_sdk_upgrade_cache", Context.MODE_PRIVATE);
            url = cache.getString("url", "");
            progress = cache.getLong("progress", 0);
            lastTime = cache.getLong("last", 0);
            md5 = cache.getString("md5", "");
        }

        /**
         * `apply` writes asynchronously, so a `load` in the same process still sees the new values
         * through the shared preferences instance.
         */
        public final void save() {
            Context app = SdkApiImpl.getApplication();
            SharedPreferences cache = app.getSharedPreferences("netease_mumu_sdk_upgrade_cache", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = cache.edit();
            editor.putString("url", url);
            editor.putLong("progress", progress);
            editor.putLong("last", lastTime);
            editor.putString("md5", md5);
            editor.apply();
        }
    }

    /**
     * Acts both as the controller callers use and as the listener the downloader reports to,
     * turning download events into cache writes and listener callbacks.
     */
    public static class UpgradeManager implements DownloadManager.DownloadListener, UpgradeController {
        /**
         * As a set, adding the same listener twice has no effect, and callback order is
         * unspecified. Listeners should not add or remove themselves inside a callback, because
         * the loops below iterate this set directly.
         */
        public HashSet<UpgradeListener> listeners = new HashSet<>(2);
        @Nullable
        public DownloadManager.Downloader downloader;
        @Nullable
        public UpgradeInfo upgradeInfo;
        /**
         * Reloaded from preferences on every `prepareDownload`. Event handlers save new records
         * without updating this field.
         */
        public UpgradeCache cache = new UpgradeCache();

        public UpgradeManager() {
        }

        @Override
        public void addListener(UpgradeListener l) {
            listeners.add(l);
        }

        /**
         * Package file location, shared by download, install and deletion so that they all refer
         * to the same file.
         */
        public final String getUpgradeDir() {
            Context app = SdkApiImpl.getApplication();
            return app.getFilesDir().getPath() + File.separator + "mumusdk_upgrade";
        }

        public final File getApkFile() {
            final String apkName = "mumu_sdk_upgrade.apk";
            return new File(getUpgradeDir(), apkName);
        }


        @Override
        public void removeListener(UpgradeListener l) {
            listeners.remove(l);
        }

        /**
         * Listeners are told the download is paused even when no downloader exists yet.
         */
        @Override
        public void pause() {
            if (downloader != null) {
                downloader.pause();
            }
            for (UpgradeListener l : listeners) {
                l.onPaused();
            }
        }

        @Override
        public void checkUpgrade(final Activity activity, final UpgradeCallback callback) {
            // The device id is fetched first. The id is not passed on, but the update request is
            // only sent once the fetch succeeds.
            LoginHelper.fetchDeviceId(activity, new LoginHelper.DeviceIdCallback() {

                @Override
                public void onDeviceIdSuccess(String deviceId) {
                    // Both callbacks are asynchronous, so the activity may have finished
                    // meanwhile, and the check is dropped silently in that case.
                    if (activity.isFinishing()) {
                        return;
                    }
                    ServiceClient.getInstance().checkUpdate(SystemInfo.getAppVersionCode(), activity.getPackageName(), ApiParams.getAppSignatureMd5(), new ActivityCallback<UpgradeEnvelope>(activity) {
                        @Override
                        public void showError(int errCode, String msg) {
                            Logger.warn("getUpgradeInfo onError [errCode: " + errCode + " msg: " + msg + "]");
                        }

                        @Override
                        public void onSuccess(@Nullable UpgradeEnvelope upgradeEnvelope) {
                            Logger.debug("UpgradeEnvelope onSuccess [envelope: " + upgradeEnvelope + "]");
                            if (activity.isFinishing()) {
                                return;
                            }
                            // A null response, or one not needing an update, removes any stored
                            // package. The toast appears only when a file existed and was actually
                            // deleted.
                            if (upgradeEnvelope != null && upgradeEnvelope.isNeedUpdate()) {
                                callback.onUpgradeInfo(upgradeEnvelope);
                            } else {
                                // 已经是最新包，将sdk包删除
                                File file = getApkFile();
                                if (file.exists() && file.delete()) {
                                    ToastUtil.showResource(ResourceIds.StringRes.upgradeRemoved);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onDeviceIdError(int code, String message) {
                    Logger.warn("upgrade check failed,skip:" + code + ":" + message);
                }

            });
        }

        @UiThread
        @Override
        public void prepareDownload(UpgradeInfo apkInfo, boolean force) {
            // Kept so that `isValidApk` and the save handlers know the expected md5 and url.
            upgradeInfo = apkInfo;

            File apk = getApkFile();
            // The download is skipped only when `force` is false and the cache matches the
            // package's url, size, md5 and current file timestamp. Otherwise it resumes or
            // restarts.
            cache.load();
            if (downloader == null) {
                downloader = DownloadManager.createDownloader();
            }
            // 已经下载完成,跳过
            if (force || !cache.matches(apkInfo.getUrl(),
                    apkInfo.getSize(), apk.lastModified(), apkInfo.getMd5())) {
                // 未下载完成,检查缓存记录
                long progress = 0;
                // Resuming needs the same url, an existing regular file, and an unchanged
                // timestamp since the last save. For example, a stop at 500 of 2000 bytes resumes
                // from 500. Any mismatch starts from 0.
                if (!force && cache.url.equals(apkInfo.getUrl()) && apk.exists() && apk.isFile() &&
                        cache.lastTime == apk.lastModified()) {
                    // 之前有没下载完的apk
                    progress = cache.progress;
                }
                // The target directory and file name must stay in sync with `getApkFile`, since
                // install and deletion look there.
                DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(apkInfo.getUrl(),
                        getUpgradeDir(), "mumu_sdk_upgrade.apk", apkInfo.getSize(),
                        progress);
                downloader.download(request);
                downloader.setListener(this);
            } else {
                // A finished package is reused, so listeners receive ready and complete at once,
                // and the method returns before the ready loop below.
                for (UpgradeListener l : listeners) {
                    l.onUpgradeReady(apkInfo);
                }
                for (UpgradeListener l : listeners) {
                    l.onComplete();
                }
                return;
            }
            // A download was started, so listeners learn the package info now and receive progress
            // later.
            for (UpgradeListener l : listeners) {
                l.onUpgradeReady(apkInfo);
            }
        }

        /**
         * 校验apk的md5
         */
        @WorkerThread
        @Override
        public boolean isValidApk(File apk) {
            // Returns true only when package info is set and the file's md5 equals the expected
            // one. With no info set, any file is rejected.
            return !(upgradeInfo == null || !FileMd5.verifyMd5(apk, upgradeInfo.getMd5()));
        }

        @Override
        public void start() {
            if (downloader != null) {
                downloader.start();
            }
            for (UpgradeListener l : listeners) {
                l.onResumed();
            }
        }

        @Override
        public void installApk(Context context) {
            File file = getApkFile();
            if (!file.exists()) {
                return;
            }
            Logger.debug("current version : " + Build.VERSION.SDK_INT);
            // Below Android N a plain file Uri is passed to the installer. From N on, a content
            // Uri from FileProvider is used, with read permission granted to the receiving app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + file.getPath()),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Uri apkUri;
                try {
                    String pkgName =  context.getPackageName();
                    Logger.debug("current packageName : " + pkgName);
                    apkUri = FileProvider.getUriForFile(context,pkgName + ".mumusdk.upgrade.fileprovider",file);
                } catch (IllegalArgumentException e) {// 可能由于没有配置fileprovider,做容错
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    apkUri = Uri.fromFile(file);
                }
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            }
        }

        @Override
        public void onProgress(long progress, long max) {
            for (UpgradeListener l : listeners) {
                l.onProgress(progress, max);
            }
        }

        @Override
        public void onDownloadFinished(File apkFile) {
            // Only a finished download stores the md5. Together with the file's real length and
            // timestamp, this lets the next `prepareDownload` skip downloading.
            if (upgradeInfo != null) {
                UpgradeCache newCache = new UpgradeCache(upgradeInfo.getUrl(),
                        apkFile.length(), apkFile.lastModified(), upgradeInfo.getMd5());
                newCache.save();
            }
            for (UpgradeListener l : listeners) {
                l.onComplete();
            }
        }

        @Override
        public void onDownloadStopped(long progress) {
            if (upgradeInfo != null) {
                // An empty md5 keeps this record from counting as finished, while the url,
                // progress and timestamp still allow a resume.
                UpgradeCache newCache = new UpgradeCache(upgradeInfo.getUrl(),
                        progress, getApkFile().lastModified(), "");
                newCache.save();
            }
            for (UpgradeListener l : listeners) {
                l.onPaused();
            }
        }

        @Override
        public void onDownloadError(int errCode, long progress) {
            if (upgradeInfo != null) {
                UpgradeCache newCache = new UpgradeCache(upgradeInfo.getUrl(),
                        progress, getApkFile().lastModified(), "");
                newCache.save();
            }
            String errMessage;
            // Each known error code is mapped to a localized message from the application's
            // resources.
            switch (errCode) {
                case DownloadManager.ERROR_NETWORK:
                    errMessage = getStringRes(ResourceIds.StringRes.networkError);
                    break;
                case DownloadManager.ERROR_FILE_NOT_FOUND:
                    errMessage = getStringRes(ResourceIds.StringRes.fileNotFound);
                    break;
                case DownloadManager.ERROR_CHECKSUM:
                    errMessage = getStringRes(ResourceIds.StringRes.checksumError);
                    break;
                case DownloadManager.ERROR_STORAGE:
                    errMessage = getStringRes(ResourceIds.StringRes.storageError);
                    break;
                case DownloadManager.ERROR_TIMEOUT:
                    errMessage = getStringRes(ResourceIds.StringRes.timeoutError);
                    break;
                case DownloadManager.ERROR_UNKNOWN:
                    errMessage = getStringRes(ResourceIds.StringRes.unknownError);
                    break;
                default:
                    // Any code outside the six handled ones throws here, so the downloader must
                    // only report these codes.
                    throw new IllegalArgumentException("unknown error code");
            }
            for (UpgradeListener l : listeners) {
                l.onError(errCode, errMessage);
            }

        }

        /**
         * Resolves resources through the application context, so it works without an activity.
         */
        public final String getStringRes(int id) {
            Context app = SdkApiImpl.getApplication();
            return app.getString(id);
        }


    }
}
