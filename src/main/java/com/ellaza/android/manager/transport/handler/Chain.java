/*
 * Gives a RequestHandler the request it is to handle.
 */
package com.ellaza.android.manager.transport.handler;

/**
 * 交给处理器的一次请求
 */
public interface Chain<Q, R> {
	Q getRequest();
}
