/*
 * Callback receiving a response code, multi-valued headers and the request's tag, returning a
 * boolean.
 */
package net.jalvovia;

import java.util.List;
import java.util.Map;

public interface HeaderListener extends NetworkEntity {

    /**
     * 监听到响应回来的头部回调
     */
    boolean onResponseHeaders(int responseCode, Map<String, List<String>> headers,Object requestTag);
}
