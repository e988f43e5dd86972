package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK's game ids, given at init; the stand-in SDK does not read them. */
public class GameParamInfo {
    public void setCpId(int cpId) {
    }

    public void setGameId(int gameId) {
    }

    public void setServerId(int serverId) {
    }
}
