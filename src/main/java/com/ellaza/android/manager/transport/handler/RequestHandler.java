/*
 * Handles the request in a Chain and returns a result of type R.
 */
package com.ellaza.android.manager.transport.handler;

/**
 * 服务端处理一类请求的处理器
 */
public interface RequestHandler<Q, R> {
	R handle(Chain<Q, R> chain);
}
