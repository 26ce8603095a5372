package com.zalriria.android.tvcommon.zxwj.Bean;

import java.io.Serializable;

/**
 * The answer to removing an account: whether it was removed, and the message to show.
 */
public class RemoveBean implements Serializable {

    private boolean flag;
    private String msg;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
