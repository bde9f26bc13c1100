/*
 * Holds the game configuration returned by the init request and exposes it through getters. init
 * stores the game key and sends an InitRequest; its onComplete passes the response to
 * applyInitResponse, which copies the server values and sets initialized only on success. Success
 * posts SdkEventDispatcher event 10 and failure posts event 11, so the fields keep their defaults
 * until a successful response arrives.
 */
package login.session;

import com.taldedor.sdk.model.InitResponse;

import app.sdk.request.InitRequest;

public class SessionState {

    /**
     * Created eagerly, so the null check in getInstance matters only if this field is reset to
     * null, and that check is not synchronized.
     */
    public static SessionState instance = new SessionState();
    public String gameKey;
    public String gameId;
    public String discount;
    public String apiSecret;
    public String transType = "3";
    public String loginPicUrl;
    public int fastRegEnabled;
    public int autoLoginEnabled;
    public int redEnvelopeWeight;
    public boolean initialized = false;

    public static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public int getRedEnvelopeWeight() {
        return redEnvelopeWeight;
    }

    public String getTransType() {
        return transType;
    }

    public int getFastRegEnabled() {
        return fastRegEnabled;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAutoLogin() {
        // Only the value 1 enables auto login; any other value the server sends disables it.
        return autoLoginEnabled == 1;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getLoginPicUrl() {
        return loginPicUrl;
    }

    public void init(String gameKey) {
        setGameKey(gameKey);
        new InitRequest(new InitResponse()) {
            @Override
            public void onComplete(InitResponse response) {
                applyInitResponse(response);
            }
        }.requestInit(gameKey);
    }

    public final void applyInitResponse(InitResponse result) {
        // On failure nothing is overwritten, so values from an earlier successful response remain.
        if (result.isOk()) {
            apiSecret = result.getApisecret();
            gameId = result.getGameId();
            initialized = true;
            fastRegEnabled = result.fast_reg;
            autoLoginEnabled = result.auto_login;
            int registerChoice = result.reg_open;
            loginPicUrl = result.getLogin_pic();
            redEnvelopeWeight = result.w_red_envelopes;
            SdkEventDispatcher.postEvent(10, null);
        } else {
            SdkEventDispatcher.postEvent(11, null);
        }
    }

}
