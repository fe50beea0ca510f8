// Stand-in for the Baijiayun common network v2 BJNetworkClient (an HTTP client of a vendor library that can't be had here;
// its servers aren't either): keeps its settings.
package com.baijiahulian.common.networkv2;

public class BJNetworkClient {
    private final boolean enableLog;

    private BJNetworkClient(Builder builder) {
        this.enableLog = builder.enableLog;
    }

    public static class Builder {
        private boolean enableLog;

        public Builder() {
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public BJNetworkClient build() {
            return new BJNetworkClient(this);
        }
    }
}
