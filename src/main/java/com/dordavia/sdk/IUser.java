package com.dordavia.sdk;

public interface
IUser {

    /**
     * 上传角色信息
     *
     * @param params <p>
     *               "roleId" : "xxxxxxxx",//发送到SDK的角色ID，使用引号包围 {@link String}
     *               "roleName" : "xxxxxxxx",	// 发送到SDK的角色名称，使用引号包围 {@link String}
     *               "roleLevel" : "xxxxxxxx",	// 发送到SDK的角色等级，使用引号包围 {@link String}
     *               "roleGender" : "xxxxxxxx",//发送到SDK的角色性别，使用引号包围 {@link String}
     *               "roleJob" : "xxxxxxxx",//发送到SDK的角色职业，使用引号包围 {@link String}
     *               "roleVip" : "xxxxxxxx",//发送到SDK的角色Vip，使用引号包围 {@link String}
     *               "roleBalance" : "xxxxxxxx",//发送到SDK的角色金币余额，使用引号包围 {@link String}
     *               "roleRein" : "xxxxxxxx",//发送到SDK的角色钻石余额，使用引号包围 {@link String}
     *               "rolePower" : "xxxxxxxx",//发送到SDK的角色战斗力，使用引号包围 {@link String}
     *               "roleExp" : "xxxxxxxx",//发送到SDK的角色经验值，使用引号包围 {@link String}
     *               "familyId" : "xxxxxxxx",//发送到SDK的联盟ID，使用引号包围 {@link String}
     *               "familyName" : "xxxxxxxx",//发送到SDK的联盟名称，使用引号包围 {@link String}
     *               "serverId" : "xxxxxxxx",//发送到SDK的服务器id，使用引号包围 {@link String}
     *               "serverName" : "xxxxxxxx",//发送到SDK的服务器名称，使用引号包围 {@link String}
     *               "custom" : "xxxxxxxxxxx",//发送到SDK的透传信息，使用引号包围 {@link String}
     *               </p>
     */
    void create(final UserParam params);

    /**
     * 退出
     * 此接口执行需要游戏有自己的退出面板，等待退出事件的处理和result code=SDKCode.CODE_EXIT_SUCCESS事件回调
     */
    void exit();

    /**
     * SDKUserAdapter returns 0 by default.
     */
    int getChannelType();

    /**
     * 获取SDK信息
     */
    String getSDKInfo();

    /**
     * 登陆
     */
    void login();

    /**
     * 注销
     */
    void logout();

    /**
     * 重新登录
     */
    void relogin();

    /**
     * Counterpart of create for later role data changes; the adapter default does nothing.
     */
    void update(final UserParam userParam);
}
