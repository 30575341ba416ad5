/*
 * Declares a lookup from a string tag to one of four HeartBeat levels, each carrying the fixed int
 * code that getCode returns.
 */
package com.google.firebase.heartbeatinfo;

public interface HeartBeatInfo {

    enum HeartBeat {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        /**
         * Each constant carries a fixed int code, from NONE 0 to COMBINED 3.
         */
        HeartBeat(final int value) {
            this.code = value;
        }

        public int getCode() {
            return this.code;
        }
    }

    HeartBeat getHeartBeatCode(final String heartBeatTag);
}
