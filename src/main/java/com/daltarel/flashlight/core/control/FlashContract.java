package com.daltarel.flashlight.core.control;

/**
 * The torch's presenter reports every change of its state to its view.
 */
public interface FlashContract {

    interface View {
        void onFlashStateChange(State state);
    }

    class State {
        public static final int MODE_LIGHT = 1;
        public static final int MODE_STROBE = 4;

        /**
         * MODE_STROBE while a blink runs, else MODE_LIGHT.
         */
        public int mode = MODE_LIGHT;
        /**
         * The torch is lit now; while blinking it follows each phase.
         */
        public boolean on;
        public boolean available;
        public int gear;
        /**
         * 0, or 1 when there is no flash, 2 when it could not be opened.
         */
        public int errorCode;
    }
}
