package com.obroro.fakergps.location.api;

/**
 * 模拟定位任务的状态监听
 */
public interface MockLocationListener {
    /** 启动成功 */
    void onStart();

    /** 持续更新中 */
    void onPrograss(int prograss);

    /** 执行失败 */
    void onFailed();

    /** 已取消 */
    void onCanceled();
}
