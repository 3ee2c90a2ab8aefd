package com.daltarel.flashlight.core.device;

/**
 * How the torch lights: steady at level 0; levels 1 to 4 blink ever faster. With an off time of
 * its own, the level is the on time in ms.
 */
public class FlashParams {
    private static final int[] ON_TIMES = {0, 500, 250, 120, 60};
    private static final int[] OFF_TIMES = {0, 500, 250, 120, 60};

    public static class Params {
        private int level;
        private int offTime;

        public Params() {
        }

        public Params(int level) {
            this.level = level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setOffTime(int offTime) {
            this.offTime = offTime;
        }

        public int getOffTime() {
            return offTime;
        }

        public int getOnMillis() {
            return offTime > 0 ? level : ON_TIMES[Math.min(level, ON_TIMES.length - 1)];
        }

        public int getOffMillis() {
            return offTime > 0 ? offTime : OFF_TIMES[Math.min(level, OFF_TIMES.length - 1)];
        }
    }
}
