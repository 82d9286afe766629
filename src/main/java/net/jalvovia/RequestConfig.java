package net.jalvovia;

import java.util.Map;

/**
 * 请求配置接口
 */
public interface RequestConfig {
    /**
     * 获取请求方法 (GET/POST等)
     */
    String getMethod();
    
    /**
     * 获取请求host
     */
    String getHost();
    
    /**
     * 获取端口
     */
    int getPort();
    
    /**
     * 获取请求路径
     */
    String getPath();
    
    /**
     * 是否使用HTTPS
     */
    boolean isSecure();
    
    /**
     * 获取请求头部
     */
    Map<String, String> getHeaders();
    
    /**
     * 获取连接超时
     */
    int getConnectTimeout();
    
    /**
     * 获取读取超时
     */
    int getReadTimeout();
    
    /**
     * 获取用户代理字符串
     */
    String getUserAgent();
}
