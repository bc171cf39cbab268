package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * 代替 SmartRefreshLayout 1.x 的 RefreshLayout 接口（只含本项目调用的方法），由 SmartRefreshLayout 实现。
 */
public interface RefreshLayout {

    /** 是否允许下拉 */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** 是否允许上拉加载更多 */
    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setRefreshFooter(ClassicsFooter footer);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** 结束加载更多，success 为 false 时底部显示加载失败 */
    RefreshLayout finishLoadMore(boolean success);

    /** 结束加载更多，并标记没有更多数据：之后不再触发加载 */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** 设置有没有更多数据，false 时可以再加载 */
    RefreshLayout setNoMoreData(boolean noMoreData);

    /** 显示底部并开始加载（内容滚到底时自动调用），开始了返回 true */
    boolean autoLoadMore();
}
