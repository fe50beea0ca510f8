// Stand-in for the Tencent IM SDK's TIMElem (one element of an IM message; the IM server can't be had here).
package com.tencent;

public class TIMElem {
}
