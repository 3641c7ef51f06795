package com.dordavia.sdk;

/**
 * SDK后续流程代码
 */
public enum SDKCode {
    /** 成功 */
    CODE_SUCCESS,
    /** 失败 */
    CODE_FAIL,
    /** 初始化成功 */
    CODE_INIT_SUCCESS,
    /** 初始化失败 */
    CODE_INIT_FAIL,
    /** 登陆成功 */
    CODE_LOGIN_SUCCESS,
    /** 登陆失败 */
    CODE_LOGIN_FAIL,
    /** 登出成功 */
    CODE_LOGOUT_SUCCESS,
    /** 登出失败 */
    CODE_LOGOUT_FAIL,
    /** 重新登录成功 */
    CODE_RELOGIN_SUCCESS,
    /** 重新登录失败 */
    CODE_RELOGIN_FAIL,
    /** 退出游戏 */
    CODE_EXIT_SUCCESS,
    /** 取消退出游戏 */
    CODE_EXIT_FAIL,
    /** 支付成功 */
    CODE_PAY_SUCCESS,
    /** 支付失败 */
    CODE_PAY_FAIL,
    /** 支付取消 */
    CODE_PAY_CANCEL,
    /** 创建角色成功 */
    CODE_CREATE_ROLE_SUCCESS,
    /** 创建角色失败 */
    CODE_CREATE_ROLE_FAIL,
    /** 角色升级成功 */
    CODE_UPDATE_ROLE_SUCCESS,
    /** 角色升级失败 */
    CODE_UPDATE_ROLE_FAIL,
    /** 实名认证成功 */
    CODE_REAL_NAME_SUCCESS,
    /** 实名认证失败 */
    CODE_REAL_NAME_FAIL,
}
