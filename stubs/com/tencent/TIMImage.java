// Stand-in for the Tencent IM SDK's TIMImage (an image of an IM image message; the IM server can't be had here). Type only.
package com.tencent;

public class TIMImage {
}
