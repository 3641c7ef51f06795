package com.mobile.game.sdklib.third;

/**
 * 第三方SDK的操作事件
 * 暂时默认所有SDK都能提供的功能
 */
public enum SDKEvent{
    /**
     * subType values run from 10 to 24 with no gaps; keep new entries unique.
     */
    INIT(10),           //初始化
    CREATE_ROLE(11),    //创建角色
    REGISTER(12),       //注册
    LOGIN(13),          //登录
    PAY(14),            //发起支付
    PAY_FINISH(15),     //支付完成,比如sdk回调充值成功
    PAY_FINISH_BY_SERVER(16),     //服务器那边校验完成
    LOGOUT(17),         //退出登录

    TOUCH_EVENT(18),        //ByteDance SDK的事件上传,点击特定按钮.
    @Deprecated
    BUGLY_SET_CHANNEL(19),       //设置Bugly的渠道信息
    BUGLY_SET_DATA(20),          //设置Bugly的特定参数
    BUGLY_TEST_CRASH(21),        //手动测试异常上报

    ENTER_GAME_ACTIVITY(22),    //进入中文界面的事件,只要是界面,不仅限于游戏内部
    /**
     * Args are key:value strings, any count, e.g. "userId:xxx".
     */
    SET_CUSTOME_DATA(23),       //设置自定义参数,传递时key,value成对出现，不限制数量,userId:xxx,appName:aaa等
    SET_ROLE_INFO(24),          //设置玩家基本的信息,比如等级名称等。userId:xxx,level:xxx,levelName:xxx等
    ;
    private final int subType;
    SDKEvent(int sub){
        subType = sub;
    }

    public int getSubType() {
        return subType;
    }
}
