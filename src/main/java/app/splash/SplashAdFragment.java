/*
 * Shows a splash screen with one ad image and accept and decline choices, then hands control back
 * to the hosting activity. onCreateView wires the back and decline buttons to declineAndProceed
 * and the accept button to acceptAndProceed, then starts loadAd. loadAd needs a logged-in account
 * with a token before it fetches ads. The first ad's image goes into adImageView and a tap opens
 * its URL, while missing data or a failure falls back to a placeholder drawable. Both choices
 * report to the SDK handler through notifyQuit before navigateNext runs.
 */
package app.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.api.envelope.AdsEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.view.TitleBarView;

import api.service.ServiceClient;
import sdk.account.AccountManager;
import app.account.qr.QrCodeLoader;
import sdk.impl.SdkApiImpl;
import app.sdk.util.ActivityCallback;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds.DrawableIds;
import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;

public class SplashAdFragment extends Fragment {

    /**
     * Assigned in onCreateView and written later by the ad callbacks, so loadAd must not run
     * before it is set.
     */
    public ImageView adImageView;

    public static SplashAdFragment newInstance() {
        return new SplashAdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.splash_ad_fragment, container, false);

        TitleBarView titleBar = root.findViewById(IdRes.title_bar);
        titleBar.setIconAndTitle(DrawableIds.title_bar_icon, getString(StringRes.splash_title));
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                declineAndProceed();
            }
        });

        adImageView = root.findViewById(IdRes.ad_image);

        root.findViewById(IdRes.accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAndProceed();
            }
        });

        root.findViewById(IdRes.decline_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                declineAndProceed();
            }
        });

        // Called last, after adImageView is found, because loadAd and its callbacks write to it.
        loadAd();

        return root;
    }

    /**
     * Passes true to notifyQuit for accept, and the decline and back paths pass false, before
     * leaving the screen.
     */
    public final void acceptAndProceed() {
        SdkApiImpl.getInstance().getHandler().notifyQuit(true);
        navigateNext();
    }

    public final void declineAndProceed() {
        SdkApiImpl.getInstance().getHandler().notifyQuit(false);
        navigateNext();
    }

    /**
     * A LaunchActivity host moves on through proceed, and any other host simply finishes. With no
     * attached activity nothing happens.
     */
    public final void navigateNext() {
        if (getActivity() instanceof LaunchActivity) {
            ((LaunchActivity) getActivity()).proceed();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public final void loadAd() {
        if (getActivity() == null) {
            return;
        }

        // With no valid login or an empty token, the network call is skipped and the placeholder
        // is shown at once.
        LoginInfo account = AccountManager.getInstance().getValidLogin();
        if (account == null || TextUtils.isEmpty(account.getToken())) {
            showPlaceholderImage();
            return;
        }

        ServiceClient.getInstance().fetchAds(new ActivityCallback<AdsEnvelope>(getActivity()) {
            @Override
            public void onSuccess(AdsEnvelope adsEnvelope) {
                // The reply can arrive after the fragment is detached or while the activity is
                // closing, and in that case it is dropped.
                if (SplashAdFragment.this.getActivity() == null || SplashAdFragment.this.getActivity().isFinishing()) {
                    return;
                }
                if (adsEnvelope == null ||
                        adsEnvelope.getAds() == null ||
                        adsEnvelope.getAds().isEmpty()) {
                    showPlaceholderImage();
                    return;
                }

                // Only the first ad in the list is used, and the rest are ignored.
                final AdsEnvelope.Ad ad = adsEnvelope.getAds().get(0);

                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // If no app can open the ad's URL, or the URL cannot be parsed into a
                            // usable intent, the exception is only logged.
                            Intent browser = new Intent(Intent.ACTION_VIEW);
                            browser.setData(Uri.parse(ad.getUrl()));
                            browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SplashAdFragment.this.startActivity(browser);
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }

                });

                QrCodeLoader.ImageOptions options = new QrCodeLoader.ImageOptions();
                options.setEnabled(true);
                // Requests the image at the view's current measured size, which is 0 by 0 if the
                // view has not yet been laid out.
                options.setSize(adImageView.getMeasuredWidth(),
                        adImageView.getMeasuredHeight());

                new QrCodeLoader(SplashAdFragment.this.getActivity()).load(ad.getImage(),
                        new QrCodeLoader.QrCodeListener() {
                            @Override
                            public void onLoaded(Bitmap image) {
                                adImageView.setImageBitmap(image);
                            }

                            @Override
                            public void onFailed() {
                                showPlaceholderImage();
                            }
                        }
                        , options);

            }

            @Override
            public void showError(int errorCode, String errorMsg) {
                // An error only swaps in the placeholder, and only while the activity is still
                // alive.
                if (SplashAdFragment.this.getActivity() == null || SplashAdFragment.this.getActivity().isFinishing()) {
                    return;
                }

                showPlaceholderImage();
            }
        });
    }

    public final void showPlaceholderImage() {
        adImageView.setImageResource(DrawableIds.ad_placeholder);
    }
}
