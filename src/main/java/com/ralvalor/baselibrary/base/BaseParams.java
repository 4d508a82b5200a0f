/*
 * Holder for a message id, an authorization value and an ext type. messageId starts as a
 * placeholder string, and the other two start as null.
 */
package com.ralvalor.baselibrary.base;

public class BaseParams {
    private String messageId = "un define";
    private String authorization;
    private String extType;

    public String getExtType() {
        return extType;
    }

    public void setExtType(String extType) {
        this.extType = extType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

}
