/*
 * Continuation run after device init: on code 0 it sends the config GET, whose handlers read this
 * object's state, callback and reset flag; any other code goes straight to the callback with the
 * state as loaded from storage.
 */
package fenvonix.core;

public final class ConfigFetchCallback implements UserRegistrar.ResultCallback {
    public final ConfigLoader.ConfigCallback callback;
    public final ConfigLoader.ConfigState state;
    public final boolean resetOnFail;

    public ConfigFetchCallback(ConfigLoader.ConfigState state, ConfigLoader.ConfigCallback callback, boolean resetOnFail) {
        this.state = state;
        this.callback = callback;
        this.resetOnFail = resetOnFail;
    }

    @Override
    public void onResult(int resultCode, String param) {
        if (resultCode == 0) {
            (new ConfigRequest(this, "https://api.hub.example/api/v1/game/config")).send();
        } else if (callback != null) {
            callback.onConfigResult(resultCode, param, state);
        }
    }
}
