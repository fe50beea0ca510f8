// Stand-in for the Umeng Social SDK's SocializeEntity: the shared item passed to share callbacks.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
