/*
 * Downloads one file per Downloader on its own thread and writes it to dir/fileName, appending
 * when it resumes. Callers set a listener, pass a DownloadRequest to download(), then call pause()
 * and start() to stop and go on. The worker reads progress from the request's startProgress or
 * from the last run, checks it against the file on disk, and asks the server for the rest with a
 * Range header. Every event is posted to the main looper and dropped if no listener is set when it
 * runs. The error constants are the codes passed to onDownloadError.
 */
package app.net.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import app.net.ServerAddress;
import app.sdk.util.Logger;

/**
 * File downloads that can pause and resume (HTTP Range from the bytes already on disk). Progress,
 * finish, stop and error reach the listener on the main thread; isValidApk runs on the download
 * thread.
 */
public class DownloadManager {
    /** 网络错误 */
    public static final int ERROR_NETWORK = 1;
    /** 文件不存在 */
    public static final int ERROR_FILE_NOT_FOUND = 2;
    /** 校验失败 */
    public static final int ERROR_CHECKSUM = 3;
    /** 存储失败 */
    public static final int ERROR_STORAGE = 4;
    /** 超时 */
    public static final int ERROR_TIMEOUT = 5;
    /** 未知错误 */
    public static final int ERROR_UNKNOWN = 6;

    public static Downloader createDownloader() {
        return new Downloader();
    }

    public interface DownloadListener {
        void onProgress(long progress, long max);

        void onDownloadFinished(File file);

        void onDownloadStopped(long progress);

        void onDownloadError(int errCode, long progress);

        boolean isValidApk(File file);
    }

    public static class DownloadRequest {
        public final String url;
        public final String dir;
        public final String fileName;
        public final long size;
        public final long startProgress;

        public DownloadRequest(String url, String dir, String fileName, long size, long startProgress) {
            this.url = url;
            this.dir = dir;
            this.fileName = fileName;
            this.size = size;
            this.startProgress = startProgress;
        }
    }

    /** One download at a time; pause keeps the partial file and start goes on from its end. */
    public static class Downloader {
        /**
         * All listener calls except isValidApk go through this handler on the main thread.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        /**
         * Volatile because it is set from the caller's thread and read on the worker and main
         * threads.
         */
        private volatile DownloadListener listener;
        /**
         * Written by pause() on the caller's thread and read by the worker after each chunk, so it
         * is volatile.
         */
        private volatile boolean paused;
        private DownloadRequest request;
        private Thread worker;
        /**
         * Bytes already in the file; the worker advances it as it writes, and error() reports its
         * current value.
         */
        private long progress;

        public void setListener(DownloadListener listener) {
            this.listener = listener;
        }

        /**
         * Replaces the request and sets progress to its startProgress before starting a worker.
         */
        public synchronized void download(DownloadRequest request) {
            this.request = request;
            this.progress = request.startProgress;
            start();
        }

        public void pause() {
            paused = true;
        }

        /**
         * Does nothing without a request or while a worker is still alive, so a start right after
         * pause is ignored until that worker has returned. Otherwise it clears paused and runs
         * fetch on the current request and progress.
         */
        public synchronized void start() {
            if (request == null || (worker != null && worker.isAlive())) {
                return;
            }
            paused = false;
            final DownloadRequest current = request;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch(current);
                }
            }, "mumu_sdk_download");
            worker.start();
        }

        private void fetch(DownloadRequest request) {
            File dir = new File(request.dir);
            File file = new File(dir, request.fileName);
            // Resumes only when the file on disk holds exactly the bytes counted so far.
            if (!file.exists() || file.length() != progress) {
                progress = 0;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(ServerAddress.resolve(request.url)).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Example: a 3,000,000-byte file on disk with progress 3,000,000 sends
                // "bytes=3000000-", and a 206 reply is then appended to it.
                if (progress > 0) {
                    connection.setRequestProperty("Range", "bytes=" + progress + "-");
                }
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    error(ERROR_FILE_NOT_FOUND);
                    return;
                }
                // Only 200 and 206 go on; any other status is reported as ERROR_UNKNOWN.
                if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                    error(ERROR_UNKNOWN);
                    return;
                }
                // A 200 reply means the Range was not honoured, so the file is opened below for
                // overwriting, not appending.
                if (status == HttpURLConnection.HTTP_OK) {
                    // the server sends the whole file
                    progress = 0;
                }
                // With no size in the request, the total is the bytes kept plus this reply's
                // length; for example 1000 kept and a Content-Length of 4000 give 5000.
                long max = request.size > 0 ? request.size : progress + connection.getContentLength();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    error(ERROR_STORAGE);
                    return;
                }
                InputStream in = connection.getInputStream();
                OutputStream out;
                try {
                    // Opens in append mode exactly when progress is above zero, matching the Range
                    // that was sent.
                    out = new FileOutputStream(file, progress > 0);
                } catch (IOException e) {
                    in.close();
                    error(ERROR_STORAGE);
                    return;
                }
                try {
                    byte[] buffer = new byte[8192];
                    // One progress event is posted for every chunk of up to 8192 bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        try {
                            out.write(buffer, 0, n);
                        } catch (IOException e) {
                            error(ERROR_STORAGE);
                            return;
                        }
                        progress += n;
                        final long now = progress;
                        final long total = max;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(now, total);
                            }
                        });
                        // The pause is checked only after a chunk is written, so the stopped
                        // progress covers every byte on disk; the finally block still closes both
                        // streams.
                        if (paused) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloadStopped(now);
                                }
                            });
                            return;
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // The listener is read once into a local, so the check uses a single listener;
                // with none set, the check is skipped and the finish is posted, though nothing
                // receives it.
                DownloadListener l = listener;
                if (l != null && !l.isValidApk(file)) {
                    error(ERROR_CHECKSUM);
                    return;
                }
                final File done = file;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFinished(done);
                    }
                });
            } catch (SocketTimeoutException e) {
                error(ERROR_TIMEOUT);
            } catch (IOException e) {
                Logger.logError(e);
                error(ERROR_NETWORK);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * The progress is copied before posting, so the error reports the bytes written at the
         * moment it happened.
         */
        private void error(final int code) {
            final long now = progress;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(code, now);
                }
            });
        }

        /** Delivers on the main thread once a listener is set. */
        private void post(final Runnable delivery) {
            // The listener is checked when the delivery runs, not when it is posted.
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        delivery.run();
                    }
                }
            });
        }
    }
}
