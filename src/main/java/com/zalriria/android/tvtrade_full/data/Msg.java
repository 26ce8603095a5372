/*
 * Msg pairs a What tag with optional data and ext payloads and an optional error pair of
 * resultCode and msg. resultCode doubles as the error flag: it starts at Integer.MIN_VALUE, and
 * only a different value makes isErrMsg return true. Constructors that take a resultCode build an
 * error message, while the others keep the sentinel. Fields are public, so setting resultCode
 * later also changes isErrMsg.
 */
package com.zalriria.android.tvtrade_full.data;

/**
 * 消息类
 */
public final class Msg {

    public What what;
    public Object data;
    /**
     * Set only by the (what, data, ext) constructor; otherwise it stays null.
     */
    public Object ext;
    /**
     * 默认值Integer.MIN_VALUE表示不是错误Msg
     */
    public int resultCode = Integer.MIN_VALUE;
    public String msg;

    /**
     * 生成一个不包含(resultCode, msg)的Message，不构成错误Msg
     */
    public Msg(What what){
        this.what = what;
    }

    /**
     * 生成一个包含部分(resultCode, msg)的Message，构成错误Msg
     */
    public Msg(What what, int resultCode, String msg){
        this.what = what;
        this.resultCode = resultCode;
        this.msg = msg;
    }

    /**
     * 生成一个包含data，但是不包含(resultCode,msg)的Message，不构成错误Msg
     */
    public Msg(What what, Object data) {
        this.what = what;
        this.data = data;
    }

    /**
     * 生成一个包含全部内容(data, resultCode, msg)的Message,构成错误Msg
     */
    public Msg(What what, Object data, int resultCode, String msg) {
        this.what = what;
        this.data = data;
        this.resultCode = resultCode;
        this.msg = msg;
    }

    public Msg(What what, Object data, Object ext) {
        this.what = what;
        this.data = data;
        this.ext = ext;
    }

    public boolean isErrMsg(){
        // The test is on resultCode alone, so msg may be null even when this returns true.
        return resultCode != Integer.MIN_VALUE;
    }

    public What getWhat() {
        return what;
    }

    public Object getData() {
        return data;
    }

    public Object getExt() {
        return ext;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Msg{");
        sb.append("what=").append(what);
        // Only the class name of data is printed, such as "data=java.lang.String", never its
        // contents. A null msg prints as msg='null'.
        sb.append(", data=").append(data != null ? data.getClass().getName() : "null");
        sb.append(", resultCode=").append(resultCode);
        sb.append(", msg='").append(msg).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
