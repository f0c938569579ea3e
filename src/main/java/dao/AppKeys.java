package dao;

/**
 * Keys of the user's key-value store. A value is stored under the constant's name, so the same
 * name in two enums reads and writes the same value.
 */
public class AppKeys {
    public enum KeyName {
        gid, userid, phone, username
    }

    public enum PrefKeys {
        gid, userid, username, bankcardcnt, bankcardflag
    }

    public enum SavedKeys {
        deviceToken, mobileValidateFinished, lastWaterRoomId, lastWaterRoomName, lastLevelNum, schoolURL, payMentType
    }

    public enum UserInfoKeys {
        custtype, daylimit, schoolcollege, timelimit
    }
}
