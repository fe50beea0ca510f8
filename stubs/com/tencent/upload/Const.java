// Stand-in for the Tencent Cloud upload SDK's Const (constants of a cloud upload service that can't be had here).
package com.tencent.upload;

public class Const {
    public enum FileType {
        Video
    }
}
