/*
 * Callback that ExitDialog calls when the user confirms leaving the game.
 */
package sdk.game.core.util;

/**
 * 退出确认框的回调
 */
public interface ExitListener {
    void onExit();
}
