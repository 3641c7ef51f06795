/*
 * Singleton facade over the user component got from ComponentFactory for TYPE_USER, and init must
 * run first. Until then each call falls back: login, create, update, relogin and logout do
 * nothing, getChannelType returns 0, getSDKInfo returns an empty string, and exit reports success
 * by itself.
 */
package com.dordavia.sdk.components;

import com.dordavia.sdk.ComponentFactory;
import com.dordavia.sdk.IUser;
import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKCode;
import com.dordavia.sdk.UserParam;

public class PyzUser {

    private IUser component;

    private static PyzUser instance ;

    private PyzUser(){

    }

    public static PyzUser getInstance() {
        if(instance == null){
            instance = new PyzUser();
        }
        return instance;
    }


    public void init(){
        // Each call asks the factory again and replaces the component held before.
        component = (IUser)ComponentFactory.getInstance().initComponent(PyzSDK.TYPE_USER);
    }

    public int getChannelType(){
        if(component == null){
            return 0;
        }
        return component.getChannelType();
    }

    public String getSDKInfo(){
        if(component == null){
            return "";
        }
        return component.getSDKInfo();
    }

    /**
     * 登录
     */
    public void login(){
        if(component == null){
            return ;
        }
        component.login();
    }

    /**
     * 创建角色
     * @param data
     */
    public void create(UserParam data){
        if(component == null){
            return ;
        }
        component.create(data);
    }

    /**
     * 更新角色信息
     * @param data
     */
    public void update(UserParam data){
        if(component == null){
            return ;
        }
        component.update(data);
    }

    /**
     * 退出游戏
     */
    public void exit(){
        // With no component, exit still reports CODE_EXIT_SUCCESS with an empty message through
        // PyzSDK.onResult, so a caller waiting for the exit result still receives one.
        if(component == null){
            PyzSDK.getInstance().onResult(SDKCode.CODE_EXIT_SUCCESS,"");
            return ;
        }
        component.exit();
    }

    /**
     * 重新登录
     */
    public void relogin(){
        if(component == null){
            return ;
        }
        component.relogin();
    }

    /**
     * 登出，切换账号
     */
    public void logout(){
        if(component == null){
            return ;
        }
        component.logout();
    }

}
