// Stand-in for the Tencent QQ Connect SDK's UiError: why a QQ share or sign-in failed.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
