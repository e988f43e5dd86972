package cn.uc.gamesdk;

/** Stand-in for the UC game SDK's result of a game's own login. */
public class GameUserLoginResult {
}
