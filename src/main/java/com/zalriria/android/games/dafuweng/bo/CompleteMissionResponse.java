package com.zalriria.android.games.dafuweng.bo;

import com.zalriria.android.games.dafuweng.bo.entity.User;

/**
 * The answer to a finished task: whether it counted, and the player's state after it.
 */
public class CompleteMissionResponse {

    public boolean success;
    public String message;
    public User userInfo; //用户信息
}
