package net.jalvovia.body;

/**
 * 请求体: the body an HttpRequest sends.
 */
public interface RequestBody {
}
