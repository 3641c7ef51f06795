/*
 * Contract for an auth-page setup: configure it, release it, react to resume.
 */
package com.umeng.uverify.umeng_uverify;

public interface AuthPageConfigInterface {

    /***
     * 配置授权页
     */
    void configAuthPage();

    /***
     * 释放授权页的监听与配置
     */
    void release();

    void onResume();

}
