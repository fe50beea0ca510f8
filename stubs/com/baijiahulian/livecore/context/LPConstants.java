// Stand-in for the Baijiayun live SDK's LPConstants (constants of a live-class service that can't be had here).
package com.baijiahulian.livecore.context;

public class LPConstants {

    public enum LPUserType {
        Student(0);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        /** The numeric role code (student 0). */
        public int getType() {
            return type;
        }
    }

    public enum LPDeployType {
        Product
    }

    public enum LPResolutionType {
        LOW
    }
}
