/*
 * Checked exception that carries an error code and message; the no-argument constructor keeps the
 * defaults "-1" and "unknown".
 */
package com.de.aligame.core.tv.top;

public class BdSdkException extends Exception {

    private static final long serialVersionUID = 1L;
    private static final String ERROR_FOTMAT = "%s : errCode = %s - errMsg = %s";

    protected String errCode = "-1";
    protected String errMessage = "unknown";

    public BdSdkException() {
        super();
    }

    /**
     * Sets only the two fields and calls the no-argument super constructor, so getMessage()
     * returns null while toString shows the code and text.
     */
    public BdSdkException(String eCode, String eMsg) {
        errCode = eCode;
        errMessage = eMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    @Override
    public String toString() {
        return String.format(ERROR_FOTMAT, this.getClass().getName(), errCode, errMessage);
    }

}
