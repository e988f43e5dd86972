package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK's game ids, given at init. */
public class GameParamInfo {
    private int cpId, gameId, serverId;

    public void setCpId(int cpId) { this.cpId = cpId; }

    public void setGameId(int gameId) { this.gameId = gameId; }

    public void setServerId(int serverId) { this.serverId = serverId; }
}
