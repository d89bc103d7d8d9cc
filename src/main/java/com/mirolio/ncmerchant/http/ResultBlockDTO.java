/*
 * Carries the outcome of one HTTP post, as returned by HttpUtils.postRequest and sent as
 * Message.obj by the timer tasks. It holds a success flag, an error type and the raw reply text
 * that the result DTO constructors parse.
 */
package com.mirolio.ncmerchant.http;

public class ResultBlockDTO {
    private String resultFromServer;
    // 请求是否成功
    private boolean requestRusult;
    private int errorType;

    @Override
    public String toString() {
        return "requestRusult=" + requestRusult + " errorType=" + errorType + "\nresultFromServer=" + resultFromServer;
    }

    public boolean isRequestRusult() {
        return requestRusult;
    }

    public void setRequestRusult(boolean requestRusult) {
        this.requestRusult = requestRusult;
    }

    public String getResultFromServer() {
        return resultFromServer;
    }

    public void setResultFromServer(String resultFromServer) {
        this.resultFromServer = resultFromServer;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
