// Stand-in for the Tencent IM SDK's TIMConversationType (kind of an IM conversation; the IM server can't be had here).
package com.tencent;

public enum TIMConversationType {
    Group, C2C
}
