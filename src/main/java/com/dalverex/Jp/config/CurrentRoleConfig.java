/*
 * Process-wide holder of the server and role the game last reported, read later when an order
 * request is built. Every field starts as "", and reset returns them all to "".
 */
package com.dalverex.Jp.config;

/**
 * 当前角色信息，由 enterServer / updateRole 设置
 */
public class CurrentRoleConfig {

    private static CurrentRoleConfig instance;

    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String level = "";
    private String vip = "";

    /**
     * Created on the first call; every later call returns that same object, so all readers share
     * one copy.
     */
    public static CurrentRoleConfig getInstance() {
        if (instance == null) {
            instance = new CurrentRoleConfig();
        }
        return instance;
    }

    private CurrentRoleConfig() {
    }

    /**
     * Clears the fields in place instead of replacing the instance, so references already held see
     * the cleared values.
     */
    public void reset() {
        serverId = "";
        serverName = "";
        roleId = "";
        roleName = "";
        level = "";
        vip = "";
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Setters store the value as given, with no null check, unlike the "" defaults.
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
