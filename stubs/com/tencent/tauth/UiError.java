/*
 * Stand-in for the QQ sign-in SDK's UiError (com.tencent.tauth), which no registry serves.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
}
