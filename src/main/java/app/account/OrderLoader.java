package app.account;

/**
 * 订单数据加载器接口
 * 负责订单数据的加载、缓存和分页逻辑
 */
public interface OrderLoader {

    /** 加载首页数据 */
    void loadFirstPage();

    /** 加载更多 */
    void loadMore(int tabType);

    /** 使用缓存数据 */
    void showCached(int tabType);
}
