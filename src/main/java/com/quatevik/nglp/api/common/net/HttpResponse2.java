package com.quatevik.nglp.api.common.net;

import java.io.IOException;

/**
 * Both accessors read the response data and can throw IOException.
 */
public interface HttpResponse2 extends ResponseInfo {
    /**
     * 获取响应体字符串内容
     * @return 响应体字符串内容
     * @throws IOException 异常信息
     */
    String getString() throws IOException;

    /**
     * 获取响应体字节数据
     * @return 响应体字节数据
     * @throws IOException 异常信息
     */
    byte[] getBytes() throws IOException;
}
