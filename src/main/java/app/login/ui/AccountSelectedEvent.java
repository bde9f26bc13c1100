/*
 * Carries a single final string that is set once in the constructor and has no other state.
 */
package app.login.ui;

/**
 * Posted on EventBuses.bus when a saved account must log in again by hand: its mobile, or its uid
 * when it has none, for the login page's account input.
 */
public class AccountSelectedEvent {
    public final String account;

    public AccountSelectedEvent(String account) {
        this.account = account;
    }
}
