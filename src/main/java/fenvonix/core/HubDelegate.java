/*
 * Front object behind the public hub API: it loads a wrapper implementation by class name,
 * forwards lifecycle and user calls to it, and fans events out to registered listeners. Splash,
 * login, payment and event upload first load configuration through ConfigLoader and use its result
 * to decide whether to call the wrapper; login and payment failures come back through this
 * delegate's own onLogin or onPay. A successful channel login is followed by a forced config
 * refresh and a user registration. getApplication throws until applicationAttach has stored the
 * application.
 */
package fenvonix.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.netease.fenvonix.external.GameEventInfo;
import com.netease.fenvonix.external.HubAction;
import com.netease.fenvonix.external.HubApi;
import com.netease.fenvonix.external.Lgs;
import com.netease.fenvonix.external.data.ApiInfo;
import com.netease.fenvonix.external.data.PayInfo;
import com.netease.fenvonix.external.data.UserInfo;

import sdk.base.lib.runtime.HeaderStore;
import fenvonix.util.DeviceParams;

import java.util.HashSet;

public final class HubDelegate implements HubApi, HubAction {
    /**
     * Stays null when the wrapper class is missing or is not a HubApi; every forwarding method
     * then does nothing and isPlugin returns false.
     */
    public HubApi hubImpl = null;
    public ApiInfo info = new ApiInfo();
    /**
     * As a HashSet, a listener registered twice is kept once and notified once per event.
     */
    public final HashSet<HubAction> listeners = new HashSet<>();

    public boolean packInFound = false;
    public Application application = null;
    /**
     * Activity of the login in progress, used to log out after a failed registration and cleared
     * when the login chain ends.
     */
    public Activity activity = null;

    /**
     * Class.forName throws instead of returning null when the class is missing, so packInFound
     * stays false and null is returned; otherwise this class's own loader is used.
     */
    @Nullable
    public final ClassLoader findPackInLoader(Application app) {
        try {
            packInFound = (Class.forName("com.netease.fenvonix.wrapper.PackInApiImpl") != null);
        } catch (Exception e) {
            Lgs.e("PackInApiImpl is Not PackIn ");
        }
        if (packInFound) {
            return HubDelegate.class.getClassLoader();
        } else {
            return null;
        }
    }

    /**
     * Retry helper for splashCreate: the activity is checked now and again after the 1000 ms delay
     * posted through HeaderStore, so a finishing activity ends the retry loop.
     */
    public final void scheduleSplash(final Activity activity) {
        if (activity.isFinishing()) {
            Lgs.e("fail to init, user cancel");
            return;
        }
        HeaderStore.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    Lgs.e("fail to init, user cancel");
                    return;
                }
                splashCreate(activity);
            }
        }, 1000);
    }

    @Override
    public void setDebugMode(boolean debug) {
        Lgs.setDebug(debug);
        if (hubImpl != null) {
            hubImpl.setDebugMode(debug);
        }
    }

    @Override
    public void splashCreate(@NonNull Activity activity) {
        // loadConfig always forces a remote fetch, so every splash attempt, retries included, goes
        // to the network.
        ConfigLoader.loadConfig(new ConfigLoader.ConfigCallback() {
            @Override
            public void onConfigResult(int resultCode, String param, ConfigLoader.ConfigState state) {
                // Without a plugin wrapper, splash continues only after a successful load with app
                // id and key present; a failure shows a toast and retries in one second for as
                // long as the activity lives. A plugin wrapper is started whatever the result.
                if (hubImpl == null || !hubImpl.isPlugin()) {
                    if (resultCode != 0) {
                        Toast.makeText(activity, "初始化失败！请检查网络!", Toast.LENGTH_SHORT).show();
                        scheduleSplash(activity);
                        return;
                    }
                    if (!state.hasAppCredentials()) {
                        Toast.makeText(activity, "初始化失败！请检查参数配置!", Toast.LENGTH_SHORT).show();
                        scheduleSplash(activity);
                        return;
                    }
                    if (hubImpl == null) {
                        return;
                    }
                } else if (hubImpl == null) {
                    return;
                }
                hubImpl.splashCreate(activity);
            }
        });
    }

    @Override
    public void applicationAttach(@NonNull Application app) {
        application = app;
        // A second call only updates application, because hubImpl is already set.
        if (hubImpl != null) {
            return;
        }

        ClassLoader classLoader = findPackInLoader(app);
        if (classLoader == null) {
            Lgs.e("cant find class loader");
            return;
        }
        try {
            // Created through the no-argument constructor; an object that is not a HubApi leaves
            // hubImpl null and reaches the error log below.
            Object apiObj = classLoader.loadClass("com.netease.fenvonix.wrapper.PackInApiImpl").newInstance();
            if (apiObj instanceof HubApi) {
                hubImpl = (HubApi) apiObj;
            }
        } catch (Exception e) {
            Lgs.e("applicationAttach fail with reason:", e);
            return;
        }

        if (hubImpl != null) {
            hubImpl.applicationAttach(app);
            // Registering itself routes the wrapper's events through this delegate's on methods to
            // the listeners.
            hubImpl.register(this);
            applyApiInfo(hubImpl.getInfo());
            Lgs.v("done applicationAttach");
            return;
        }
        Lgs.e("applicationAttach fail, can't find class", "com.netease.fenvonix.wrapper.PackInApiImpl");
    }

    public final void applyApiInfo(ApiInfo apiInfo) {
        // The wrapper's info becomes the delegate's, with hub device and app id added, and its
        // channel and channel version are set as headers.
        info = apiInfo;
        info.setHubDeviceId(DeviceParams.getDeviceId());
        info.setHubAppId(DeviceParams.getAppId());
        HeaderStore.getInstance().setHeader("X-Param-channel-cv", apiInfo.getChannelVersion());
        HeaderStore.getInstance().setHeader("X-Param-channel", apiInfo.getChannel());
    }

    @Override
    public void applicationCreate(@NonNull Application app) {
        if (hubImpl != null) {
            hubImpl.applicationCreate(app);
        }
    }

    @Override
    public void login(@NonNull final Activity activity) {
        this.activity = activity;
        // A signature check is requested only for a plugin wrapper; any non-zero code, such as a
        // load failure, 9006 or 9007, is reported as a failed login with an empty UserInfo, which
        // also clears activity.
        ConfigLoader.verifySignature((hubImpl != null && hubImpl.isPlugin()), new UserRegistrar.ResultCallback() {
            @Override
            public void onResult(int code, String message) {
                if (code == 0) {
                    if (hubImpl != null) {
                        hubImpl.login(activity);
                    }
                } else {
                    onLogin(code, message, new UserInfo());
                }
            }
        });
    }

    @Override
    public boolean isPlugin() {
        return (hubImpl != null && hubImpl.isPlugin());
    }

    @Override
    public void logout(@NonNull Activity activity) {
        if (hubImpl != null) {
            hubImpl.logout(activity);
        }
    }

    @Override
    public void pay(@NonNull final Activity activity, @NonNull final PayInfo payInfo) {
        // Payment goes ahead only when config loads and payment is not banned; otherwise listeners
        // get onPay with the code and an empty PayInfo.
        ConfigLoader.ensureConfig(new UserRegistrar.ResultCallback() {
            @Override
            public void onResult(int code, String message) {
                if (code == 0) {
                    if (hubImpl != null) {
                        hubImpl.pay(activity, payInfo);
                    }
                } else {
                    onPay(code, message, new PayInfo());
                }
            }
        });
    }

    @Override
    public void quit(@NonNull Activity activity) {
        if (hubImpl != null) {
            hubImpl.quit(activity);
        }
    }

    @Override
    public void uploadGameEventInfo(final Activity activity, final GameEventInfo info) {
        // On a config failure the upload is skipped and no listener is told.
        ConfigLoader.fetchConfig(new UserRegistrar.ResultCallback() {
            @Override
            public void onResult(int code, String message) {
                if (code == 0 && hubImpl != null) {
                    hubImpl.uploadGameEventInfo(activity, info);
                }
            }
        });
    }

    @Override
    public Application getApplication() {
        if (application == null) {
            throw new IllegalArgumentException("init error, please call Api.getInstance().applicationAttach at application attachBaseContext");
        }
        return application;
    }

    @Override
    public ApiInfo getInfo() {
        return info;
    }

    @Override
    public void register(@NonNull HubAction listener) {
        listeners.add(listener);
    }

    @Override
    public void unregister(@NonNull HubAction listener) {
        listeners.remove(listener);
    }

    @Override
    public void onInit(int resultCode, String param) {
        // The null check skips a null entry, since register adds whatever it is given.
        for (HubAction listener : listeners) {
            if (listener != null) {
                listener.onInit(resultCode, param);
            }
        }
    }

    @Override
    public void onIsShowingSdkUi(boolean isShowing) {
        for (HubAction listener : listeners) {
            if (listener != null) {
                listener.onIsShowingSdkUi(isShowing);
            }
        }
    }

    @Override
    public void onLogin(int resultCode, String param, @NonNull final UserInfo info) {
        // A failed channel login ends the chain here, without a config refresh or registration.
        if (resultCode != 0) {
            activity = null;
            for (HubAction listener : listeners) {
                if (listener != null) {
                    listener.onLogin(resultCode, param, info);
                }
            }
            return;
        }
        // The refresh result is ignored: registration runs whether the forced fetch succeeded or
        // not.
        ConfigLoader.refreshConfig(new ConfigLoader.ConfigCallback() {
            @Override
            public void onConfigResult(int resultCode, String param, ConfigLoader.ConfigState state) {
                UserRegistrar.registerUser(info, new UserRegistrar.UserCallback() {
                    @Override
                    public void onUserResult(int resultCode, String param, UserInfo info) {
                        // Listeners get the outcome of registration, so a registration failure
                        // turns a successful channel login into a failed one.
                        for (HubAction listener : listeners) {
                            if (listener != null) {
                                listener.onLogin(resultCode, param, info);
                            }
                        }
                        if (resultCode == 0) {
                            activity = null;
                            return;
                        }
                        // Registration failed: log the channel user out again
                        if (activity != null) {
                            // The logout is posted on the main looper 400 ms after listeners saw
                            // the failure, and activity is cleared only then.
                            Handler handler = new Handler(activity.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    logout(activity);
                                    activity = null;
                                }
                            }, 400);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLogout() {
        for (HubAction listener : listeners) {
            if (listener != null) {
                listener.onLogout();
            }
        }
    }

    @Override
    public void onPay(int resultCode, String param, @NonNull PayInfo info) {
        for (HubAction listener : listeners) {
            if (listener != null) {
                listener.onPay(resultCode, param, info);
            }
        }
    }

    @Override
    public void onQuit(boolean confirm) {
        for (HubAction listener : listeners) {
            if (listener != null) {
                listener.onQuit(confirm);
            }
        }
    }

    @Override
    public void onSplash() {
        for (HubAction listener : listeners) {
            if (listener != null) {
                listener.onSplash();
            }
        }
    }
}
