package com.yunos.account.gamebox.authorize;

/**
 * The authorize server's answer for a game: its title, the hint shown on the grant page and
 * whether the user has already granted it.
 */
public class AuthorizeResult {

    private String title;
    private String authHint;
    private boolean authStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthHint() {
        return authHint;
    }

    public void setAuthHint(String authHint) {
        this.authHint = authHint;
    }

    public boolean isAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(boolean authStatus) {
        this.authStatus = authStatus;
    }
}
