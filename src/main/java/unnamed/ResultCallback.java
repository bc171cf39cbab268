package unnamed;

public interface ResultCallback<T> {
    /**
     * 网络出错
     * @param e 错误类型
     */
    void onError(Exception e);

    /**
     * 服务器返回
     * @param bean 服务器响应
     */
    void onSuccess(T bean);

}
