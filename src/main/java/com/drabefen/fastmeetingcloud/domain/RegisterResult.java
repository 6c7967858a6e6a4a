/*
 * Carries the server's answer to a registration request: a result code and message, the product
 * name, trial days and points, the assigned room id, and per-field error messages grouped in
 * ErrorInfo. All members are plain getters and setters, and int fields read 0 until set.
 */
package com.drabefen.fastmeetingcloud.domain;

public class RegisterResult {

    private String productName;

    private String resMessage;

    private ErrorInfo errorInfo;

    /**
     * tryDays, resCode, roomId and tryPoint are ints, so an unset value can't be told apart from a
     * real 0.
     */
    private int tryDays;

    private int resCode;

    private int roomId;

    private int tryPoint;

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Groups the validation messages for the mobile number and the verify code; as a non-static
     * inner class, each instance is tied to an enclosing RegisterResult.
     */
    public class ErrorInfo{
        private String mobileMsg;
        private String verifyCodeMsg;

        public String getMobileMsg() {
            return mobileMsg;
        }

        public void setMobileMsg(String mobileMsg) {
            this.mobileMsg = mobileMsg;
        }

        public String getVerifyCodeMsg() {
            return verifyCodeMsg;
        }

        public void setVerifyCodeMsg(String verifyCodeMsg) {
            this.verifyCodeMsg = verifyCodeMsg;
        }
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getTryDays() {
        return tryDays;
    }

    public void setTryDays(int tryDays) {
        this.tryDays = tryDays;
    }

    public int getTryPoint() {
        return tryPoint;
    }

    public void setTryPoint(int tryPoint) {
        this.tryPoint = tryPoint;
    }

}
