/*
 * Payment request fields parsed from a JSON string by BaseParam's reflective constructor. That
 * constructor matches each public field name to a JSON key and calls the setter of the same name
 * below.
 */
package com.dordavia.sdk;

public class PayParam extends BaseParam {
    /**
     * int fields are read with JSONObject.getInt, so a quoted numeric string such as "6" is
     * converted. A non-numeric value throws and stops parsing, and because field order is not
     * guaranteed, which fields stay unset then is unpredictable.
     */
    public int money ;
    public int count ;
    public String productId;
    public String productName;			// 产品名称
    public String productDesc;			// 产品描述
    public String roleId;				// 角色Id
    public String roleName;				// 角色名称
    public int roleLevel;				// 角色等级
    public int roleGender;				// 角色性别
    public int roleJob;					// 角色职业
    public int roleVip;					// vip等级
    public String serverId;				// 服务器Id
    public String serverName;			// 服务器名称
    public String orderNo;				// 支付订单号
    public String username;           //用户名
    public String agentId;            //渠道ID
    public String customParam;        // 支付透传字段
    /**
     * No field has an initializer, so the values BaseParam sets survive. An initializer added
     * later would run after super returns and overwrite the parsed value.
     */
    public PayParam(String params)
    {
        super(params);

    }

    /**
     * Each setter must stay named set plus the capitalized field name and take String or int to
     * match its field, or BaseParam's getMethod lookup fails.
     */
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleJob(int roleJob) {
        this.roleJob = roleJob;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Fields missing from the JSON show as null for strings and 0 for ints.
        return "PayParam{" +
                "money=" + money +
                ", count=" + count +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleGender=" + roleGender +
                ", roleJob=" + roleJob +
                ", roleVip=" + roleVip +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", username='" + username + '\'' +
                ", agentId='" + agentId + '\'' +
                ", customParam='" + customParam + '\'' +
                '}';
    }
}
