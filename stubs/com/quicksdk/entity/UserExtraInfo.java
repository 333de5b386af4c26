// Stand-in for the QuickSDK channel SDK's role report sent by submitGameInfo (the real SDK is not
// available here).
package com.quicksdk.entity;

/**
 * Mutable role-report holder whose getters and setters pair one to one with its 24 fields; nothing
 * is checked or derived, so unset ints and roleCreateTime read 0 and unset Strings read null, and
 * toString prints every field in declaration order.
 */
public class UserExtraInfo {

    private int type;
    private String serverId;
    private String serverName;
    private String roleName;
    private String roleId;
    private int roleSum;
    private String vip;
    private int level;
    private String partyName;
    /**
     * Held as a long here, while GameRoleInfo keeps its roleCreateTime as a String, so a value
     * moved between them needs converting.
     */
    private long roleCreateTime;
    private String sectionType;
    private int mainSectionNo;
    private int sectionValue;
    private String sectionName;
    private int sectionId;
    private int sectionSum;
    private String questType;
    private int questValue;
    private String questId;
    private String questName;
    private String shopId;
    private int levelType;
    private String levelTypeId;
    private int levelVale;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleSum() {
        return roleSum;
    }

    public void setRoleSum(int roleSum) {
        this.roleSum = roleSum;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getSectionType() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public int getMainSectionNo() {
        return mainSectionNo;
    }

    public void setMainSectionNo(int mainSectionNo) {
        this.mainSectionNo = mainSectionNo;
    }

    public int getSectionValue() {
        return sectionValue;
    }

    public void setSectionValue(int sectionValue) {
        this.sectionValue = sectionValue;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getSectionSum() {
        return sectionSum;
    }

    public void setSectionSum(int sectionSum) {
        this.sectionSum = sectionSum;
    }

    public String getQuestType() {
        return questType;
    }

    public void setQuestType(String questType) {
        this.questType = questType;
    }

    public int getQuestValue() {
        return questValue;
    }

    public void setQuestValue(int questValue) {
        this.questValue = questValue;
    }

    public String getQuestId() {
        return questId;
    }

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public String getQuestName() {
        return questName;
    }

    public void setQuestName(String questName) {
        this.questName = questName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public String getLevelTypeId() {
        return levelTypeId;
    }

    public void setLevelTypeId(String levelTypeId) {
        this.levelTypeId = levelTypeId;
    }

    public int getLevelVale() {
        return levelVale;
    }

    public void setLevelVale(int levelVale) {
        this.levelVale = levelVale;
    }

    @Override
    public String toString() {
        return "UserExtraInfo(type=" + type + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleName=" + roleName + ", roleId=" + roleId + ", roleSum=" + roleSum + ", vip=" + vip
                + ", level=" + level + ", partyName=" + partyName + ", roleCreateTime=" + roleCreateTime
                + ", sectionType=" + sectionType + ", mainSectionNo=" + mainSectionNo
                + ", sectionValue=" + sectionValue + ", sectionName=" + sectionName + ", sectionId=" + sectionId
                + ", sectionSum=" + sectionSum + ", questType=" + questType + ", questValue=" + questValue
                + ", questId=" + questId + ", questName=" + questName + ", shopId=" + shopId
                + ", levelType=" + levelType + ", levelTypeId=" + levelTypeId + ", levelVale=" + levelVale + ")";
    }
}
