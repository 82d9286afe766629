package net.jalvovia;

import net.jalvovia.body.RequestBody;

/**
 * HTTP请求接口
 */
public interface HttpRequest {

    /**
     * 获取请求URL
     */
    String getUrl();

    /**
     * 获取请求体内容
     */
    RequestBody getBody();

    /**
     * 获取当前重试次数
     */
    int getRetryCount();



}
