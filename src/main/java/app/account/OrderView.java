package app.account;

import java.util.List;

/**
 * 订单页面视图接口
 * 定义订单Fragment需要实现的UI操作
 */
public interface OrderView {

    /** Fragment是否可用 */
    boolean isActive();

    /** 更新列表数据 */
    void showOrders(List<OrderRecord> orders, int tabType);

    /** 显示空状态 */
    void showEmptyState(int tabType);

    /** 显示错误状态 */
    void showError();

    /** 加载更多完成(隐藏loading) */
    void finishLoadMore();
}
