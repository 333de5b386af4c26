package com.common.base;

/**
 * A role report from the game's scripts, nine fields joined by "||", then up to six extra ones:
 * serverId||serverName||roleId||roleName||roleLevel||vipLevel||roleCreateTime||currentDiamond||party
 * ||ext1||ext2||ext3||ext4||ext5||ext6
 * roleLevel and vipLevel are whole numbers (int), roleCreateTime (a timestamp) and currentDiamond are
 * whole numbers (long); the others are text. Missing ext fields are "". What the ext fields hold
 * depends on the report type (see PlatformState). Example:
 * "1||S1||10086||Hero||25||3||1700000000||500||Guild||25||main".
 */
public class UserData {

    private static final int REQUIRED_FIELDS = 9;
    private static final int EXT_FIELDS = 6;

    private static volatile UserData ins;

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    private long roleCreateTime;
    private long currentDiamond;
    private String party;

    public String ext1 = "";
    public String ext2 = "";
    public String ext3 = "";
    public String ext4 = "";
    public String ext5 = "";
    public String ext6 = "";

    /**
     * Returns null for a null string, fewer than nine fields, more than fifteen, or a number field
     * that is not a whole number. A parsed string becomes the instance getIns() returns.
     */
    public static UserData resolveSplit(String param) {
        if (param == null) {
            return null;
        }
        String[] fields = param.split("\\|\\|", -1);
        if (fields.length < REQUIRED_FIELDS || fields.length > REQUIRED_FIELDS + EXT_FIELDS) {
            return null;
        }
        UserData data = new UserData();
        try {
            data.roleLevel = Integer.parseInt(fields[4].trim());
            data.vipLevel = Integer.parseInt(fields[5].trim());
            data.roleCreateTime = Long.parseLong(fields[6].trim());
            data.currentDiamond = Long.parseLong(fields[7].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        data.serverId = fields[0];
        data.serverName = fields[1];
        data.roleId = fields[2];
        data.roleName = fields[3];
        data.party = fields[8];
        String[] ext = new String[EXT_FIELDS];
        for (int i = 0; i < EXT_FIELDS; i++) {
            ext[i] = REQUIRED_FIELDS + i < fields.length ? fields[REQUIRED_FIELDS + i] : "";
        }
        data.ext1 = ext[0];
        data.ext2 = ext[1];
        data.ext3 = ext[2];
        data.ext4 = ext[3];
        data.ext5 = ext[4];
        data.ext6 = ext[5];
        ins = data;
        return data;
    }

    /**
     * The last role parsed, or null before any.
     */
    public static UserData getIns() {
        return ins;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public long getCurrentDiamond() {
        return currentDiamond;
    }

    public String getParty() {
        return party;
    }
}
