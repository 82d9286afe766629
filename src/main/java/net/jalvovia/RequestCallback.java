package net.jalvovia;

/**
 * 请求回调接口
 */
public interface RequestCallback extends NetworkEntity {
    /**
     * 请求完成回调
     * @param request 请求对象
     * @param result 结果对象
     */
    void onResult(HttpRequest request, Object result);
}
