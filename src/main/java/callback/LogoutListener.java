/*
 * Single-method callback for a logout notification.
 */
package callback;

/**
 * @ Desc 登出监听器
 **/
public interface LogoutListener {
    void onLogout();
}
