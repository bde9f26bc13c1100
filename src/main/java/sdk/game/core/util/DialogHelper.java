package sdk.game.core.util;

/**
 * 游戏页面打开外部链接的入口（由 GameWebViewClient 调用）
 */
public interface DialogHelper {
    /**
     * @param url  要打开的链接
     * @param type 3 为唤起QQ，其它在内置网页（H5Activity）中打开
     * @param from 发起跳转的页面地址
     */
    void openLink(String url, int type, String from);
}
