/*
 * Shows a pending upgrade and drives its download through one button whose action follows a small
 * state machine. newInstance copies the envelope's description, URL, size and checksum into
 * arguments. onCreateView rebuilds an UpgradeInfo from those arguments, fills the views and
 * registers the fragment as a listener on UpgradeSdk.manager; onDestroyView removes that listener.
 * Clicks call into the manager according to state, and only the manager's callbacks change state
 * and relabel the button.
 */
package app.upgrade;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mumu.services.api.envelope.UpgradeEnvelope;
import com.mumu.services.api.envelope.UpgradeInfo;

import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;
import sdk.impl.InputFieldFragment;

/**
 * The upgrade screen (MultiLaunchActivity.startUpgrade): the new version's notes and size, and one
 * button that downloads, pauses, resumes, retries or installs through UpgradeSdk.manager.
 */
public class UpgradeFragment extends InputFieldFragment implements UpgradeSdk.UpgradeListener {
    /**
     * The five button states. state changes only through show(), so a newly created fragment
     * starts at IDLE until the manager calls back.
     */
    private static final int IDLE = 0;
    private static final int DOWNLOADING = 1;
    private static final int PAUSED = 2;
    private static final int FAILED = 3;
    private static final int DONE = 4;

    private UpgradeInfo info;
    private int state = IDLE;
    private ProgressBar progressBar;
    private TextView stateText;
    private Button actionButton;

    /**
     * newInstance dereferences getApkInfo(), so the envelope must carry APK info. Only plain
     * values go into the arguments, so the fragment can be rebuilt without the envelope.
     */
    public static UpgradeFragment newInstance(UpgradeEnvelope envelope) {
        UpgradeInfo apk = envelope.getApkInfo();
        Bundle args = new Bundle();
        args.putString("description", envelope.getDescription());
        args.putString("url", apk.getUrl());
        args.putLong("size", apk.getSize());
        args.putString("md5", apk.getMd5());
        UpgradeFragment fragment = new UpgradeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.upgrade, container, false);
        Bundle args = getArguments();
        // The description is not part of UpgradeInfo; it goes straight from the arguments into its
        // view below.
        info = new UpgradeInfo();
        info.url = args.getString("url");
        info.size = args.getLong("size");
        info.md5 = args.getString("md5");

        ((TextView) root.findViewById(IdRes.upgrade_size)).setText(
                getString(StringRes.upgradeSize, Formatter.formatFileSize(getActivity(), info.size)));
        TextView description = root.findViewById(IdRes.upgrade_description);
        description.setMovementMethod(ScrollingMovementMethod.getInstance());
        description.setText(args.getString("description"));
        progressBar = root.findViewById(IdRes.upgrade_progress_bar);
        stateText = root.findViewById(IdRes.upgrade_state);
        actionButton = root.findViewById(IdRes.upgrade_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        root.findViewById(IdRes.upgrade_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.close();
            }
        });
        // Registering here and unregistering in onDestroyView keeps the manager's callbacks, which
        // write to these views, within the views' lifetime.
        UpgradeSdk.manager.addListener(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        UpgradeSdk.manager.removeListener(this);
        super.onDestroyView();
    }

    private void onAction() {
        // A click only asks the manager to act. state changes later, when a listener callback
        // arrives, so a quick second click still sees the old state.
        switch (state) {
            case IDLE:
                // The false flag here and the true flag on FAILED are the only difference between
                // a first download and a retry.
                UpgradeSdk.manager.prepareDownload(info, false);
                break;
            case DOWNLOADING:
                UpgradeSdk.manager.pause();
                break;
            case PAUSED:
                UpgradeSdk.manager.start();
                break;
            case FAILED:
                // a failed file is not resumed from (its checksum or range may be wrong)
                UpgradeSdk.manager.prepareDownload(info, true);
                break;
            // default covers DONE: the downloaded APK is handed to installApk with the hosting
            // activity.
            default:
                UpgradeSdk.manager.installApk(getActivity());
        }
    }

    /**
     * Every callback goes through show, which also makes the bar and status text visible, so both
     * appear from the first callback whatever state the layout starts in.
     */
    private void show(int newState, int buttonText) {
        state = newState;
        actionButton.setText(buttonText);
        progressBar.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(long progress, long max) {
        // The multiply happens in long before the cast, so large byte counts can't overflow.
        // Example: 30 MB of 120 MB gives 25, and a max of 0 shows 0 instead of dividing by zero.
        int percent = max > 0 ? (int) (progress * 100 / max) : 0;
        progressBar.setProgress(percent);
        stateText.setText(getString(StringRes.upgradeProgress, percent));
    }

    @Override
    public void onUpgradeReady(@NonNull UpgradeInfo upgradeInfo) {
        // Readiness is treated as the start of downloading, so the button becomes a pause action.
        show(DOWNLOADING, StringRes.upgradePause);
    }

    @Override
    public void onComplete() {
        // show does not touch the progress value, so it is set to 100 explicitly after switching
        // to DONE.
        show(DONE, StringRes.upgradeInstall);
        progressBar.setProgress(100);
        stateText.setText(StringRes.upgradeDownloaded);
    }

    @Override
    public void onError(int errStatus, String reason) {
        // The reason replaces the progress text, and the next click restarts through
        // prepareDownload(info, true).
        show(FAILED, StringRes.upgradeRetry);
        stateText.setText(reason);
    }

    @Override
    public void onPaused() {
        show(PAUSED, StringRes.upgradeResume);
    }

    @Override
    public void onResumed() {
        show(DOWNLOADING, StringRes.upgradePause);
    }
}
