/*
 * Carries one answer from the power manager dialog; whether it was confirmed is fixed when the
 * event is built.
 */
package com.daltarel.flashlight.event;

/**
 * The power manager dialog was answered.
 */
public class PowerManagerDialogEvent {
    private final boolean confirmed;

    public PowerManagerDialogEvent(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
