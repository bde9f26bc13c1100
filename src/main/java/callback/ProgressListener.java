/*
 * Callback that reports a fractional progress value and a final completion signal.
 */
package callback;

/**
 * @ Desc 进度监听器
 **/
public interface ProgressListener {
    void onFinish();
    void onProgress(float progress);
}
