/*
 * Holds the module name used to create the native module, plus the success, fail and timeout
 * codes.
 */
package com.DALMEVAN.GRGCR6SDK.constant;

public interface ApiConstant {
    String CIMCR6_MODULE = "CIMCR6";

    /**
     * 成功返回
     */
    int SUCCESS = 0;
    /**
     * 失败返回
     */
    int FAIL = 1;
    /**
     * 超时返回
     */
    int TIMEOUT = 2;
}
