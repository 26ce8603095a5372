package com.zalriria.android.games.dafuweng.bo.entity;

/**
 * The player's state in the game, as the server keeps it.
 */
public class User {

    public int playTimes; //剩余掷骰次数
    public int lastPlayCellSeq; //上次停留的格子序号, 0 表示还在起点
    public boolean newUser;
    public boolean unsafeUser;
    public int newMissionCompleteNum; //新完成的任务数, 每个任务送一次机会
}
