// Stand-in for the Hubble analytics SDK's DevicePlatform.
package com.bjhl.hubble.sdk.model;

public enum DevicePlatform {
    AndroidPhone
}
