/*
 * Role information parsed from a JSON string by BaseParam's reflective constructor, which matches
 * each public field to the JSON key of the same name and calls its setter.
 */
package com.dordavia.sdk;

/**
 * <p>角色信息参数</p>
 */
public class UserParam extends BaseParam {
    public String roleId;				// 发送到SDK的角色ID，使用引号包围
    public String roleName;					// 发送到SDK的角色名称，使用引号包围
    /**
     * roleLevel, roleGender, roleJob, roleVip, roleBalance and roleRein are int and are read with
     * getInt. A quoted numeric string is converted and a fractional number is truncated, but a
     * non-numeric value throws and stops parsing of any fields not yet visited.
     */
    public int roleLevel;				// 发送到SDK的角色等级，使用引号包围
    public int roleGender;					// 发送到SDK的角色性别，使用引号包围
    public int roleJob;						// 发送到SDK的角色职业，使用引号包围
    public int roleVip;							// 发送到SDK的角色Vip，使用引号包围
    public int roleBalance;						// 发送到SDK的角色金币余额，使用引号包围
    public int roleRein;						// 发送到SDK的角色钻石余额，使用引号包围
    /**
     * rolePower and roleExp are String, so a JSON number in these keys is read as its text through
     * getString.
     */
    public String rolePower;					// 发送到SDK的角色战斗力，使用引号包围
    public String roleExp;						// 发送到SDK的角色经验值，使用引号包围
    public String familyId;						// 发送到SDK的联盟ID，使用引号包围
    public String familyName;				// 发送到SDK的联盟名称，使用引号包围
    public String serverId;						// 发送到SDK的服务器id，使用引号包围
    public String serverName;				// 发送到SDK的服务器名称，使用引号包围
    public String custom;						// 发送到SDK的透传信息，使用引号包围
    /**
     * createTime is filled the same way when the JSON has a createTime key.
     */
    public String createTime;

    /**
     * No field has an initializer, so parsed values survive. An initializer added later would run
     * after super returns and overwrite the parsed value.
     */
    public UserParam(String params)
    {
        super(params);
    }

    /**
     * Each setter's name and parameter type must match what BaseParam looks up: set plus the
     * capitalized field name, taking String for String fields and int for int fields.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleExp(String roleExp) {
        this.roleExp = roleExp;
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

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleRein(int roleRein) {
        this.roleRein = roleRein;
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

    @Override
    public String toString() {
        // Fields missing from the JSON print as null for strings and 0 for ints.
        return "UserParam{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleGender=" + roleGender +
                ", roleJob=" + roleJob +
                ", roleVip=" + roleVip +
                ", roleBalance=" + roleBalance +
                ", roleRein=" + roleRein +
                ", rolePower='" + rolePower + '\'' +
                ", roleExp='" + roleExp + '\'' +
                ", custom='" + custom + '\'' +
                ", createTime='" + createTime + '\'' +
                ", familyId='" + familyId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}
