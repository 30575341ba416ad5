package com.google.firebase.m;

public interface f {

    enum a_2 {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int o;

        /**
         * Each constant carries a fixed int code, from NONE 0 to COMBINED 3.
         */
        a_2(final int value) {
            this.o = value;
        }

        public int a() {
            return this.o;
        }
    }

    a_2 a(final String subject);
}
