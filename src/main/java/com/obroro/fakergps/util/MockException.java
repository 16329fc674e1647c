/*
 * Checked exception whose message joins a tag and a code; MockUtil with code 2 gives "MockUtil
 * 异常，错误码：2".
 */
package com.obroro.fakergps.util;

/**
 * 模拟定位相关异常，code 为错误码
 */
public class MockException extends Exception {

    public MockException(String tag, int code) {
        super(tag + " 异常，错误码：" + code);
    }
}
