package cn.uc.gamesdk;

/** Stand-in for the UC game SDK's hook for a game's own login. */
public interface IGameUserLogin {
    GameUserLoginResult process(String username, String password);
}
