package com.zalriria.android.tvmeson.login;

/**
 * The payload of the "onAccountStatusChange" event: which login type changed, its new status
 * and, where the poster has it, the account id.
 */
public class LoginResult {

    private final int type;
    private final int status;
    private final String id;

    public LoginResult(int type, int status, String id) {
        this.type = type;
        this.status = status;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
