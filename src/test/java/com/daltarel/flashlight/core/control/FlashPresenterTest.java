/*
 * Tests FlashPresenter against FlashDevice on a Robolectric Phone and reads the rear torch back
 * after the main looper clock advances. setUp creates a fresh Phone and a started presenter for
 * each test. It records every state the view callback gets: the on flags in order, and the last
 * state whole. The tests cover strobe timing by gear, a custom level and off time, the switch to
 * steady light, turning off, and a held or removed camera.
 */
package com.daltarel.flashlight.core.control;

import com.daltarel.flashlight.Phone;
import com.daltarel.flashlight.core.device.FlashDevice;
import com.daltarel.flashlight.core.device.FlashParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashPresenterTest {
    private Phone phone;
    /**
     * One entry per onFlashStateChange, so its size counts the state reports.
     */
    private final List<Boolean> lit = new ArrayList<>();
    private FlashContract.State last;
    private FlashPresenter presenter;

    @Before
    public void setUp() {
        phone = new Phone();
        presenter = new FlashPresenter(FlashDevice.getInstance(phone.app), new FlashContract.View() {
            @Override
            public void onFlashStateChange(FlashContract.State state) {
                lit.add(state.on);
                last = state;
            }
        });
        presenter.start();
    }

    @Test
    public void gearBlinksAtItsTimesUntilTurnedOff() {
        presenter.setParams(new FlashParams.Params(2));
        presenter.toggle();
        assertTrue(phone.torchOn());
        assertEquals(FlashContract.State.MODE_STROBE, last.mode);
        assertEquals(2, last.gear);
        // Gear 2 keeps each phase 250 ms: the torch is still on at 249 ms, off at 250 ms, and on
        // again 250 ms later.
        phone.advance(249);
        assertTrue(phone.torchOn());
        phone.advance(1);
        assertFalse(phone.torchOn());
        phone.advance(250);
        assertTrue(phone.torchOn());

        // a faster gear applies at once while on; steady (null) stops the blinking
        presenter.setParams(new FlashParams.Params(4));
        // Under gear 4 the torch is off 60 ms after the change, sooner than the 250 ms phase of
        // gear 2 would allow.
        phone.advance(60);
        assertFalse(phone.torchOn());
        presenter.setParams(null);
        assertTrue(phone.torchOn());
        assertEquals(FlashContract.State.MODE_LIGHT, last.mode);
        phone.advance(1000);
        assertTrue(phone.torchOn());

        presenter.turnOff();
        // Reports are counted right after turnOff, so the later advance shows that no timer keeps
        // reporting.
        int reports = lit.size();
        phone.advance(1000);
        assertFalse(phone.torchOn());
        assertEquals(reports, lit.size());
        assertFalse(presenter.isOn());
    }

    @Test
    public void ownOffTimeTakesTheLevelAsOnTime() {
        FlashParams.Params params = new FlashParams.Params();
        params.setLevel(100);
        params.setOffTime(300);
        presenter.setParams(params);
        // A custom level and off time set no gear, so the state reports gear 0.
        assertEquals(0, last.gear);
        presenter.toggle();
        // The level 100 acts as on time: off at 100 ms, still off at 399 ms, on at 400 ms, that is
        // after the 300 ms off time.
        phone.advance(100);
        assertFalse(phone.torchOn());
        phone.advance(299);
        assertFalse(phone.torchOn());
        phone.advance(1);
        assertTrue(phone.torchOn());
    }

    @Test
    public void heldCameraOrRefusedTorchLeavesItOff() {
        presenter.toggle();
        // Holding the camera turns the lit torch off and marks the flash unavailable; a toggle
        // while held leaves it off.
        presenter.setCameraHold(true);
        assertFalse(phone.torchOn());
        assertFalse(last.available);
        presenter.toggle();
        assertFalse(phone.torchOn());
        presenter.setCameraHold(false);
        assertTrue(last.available);

        // With camera 0 removed, opening fails, so the toggle reports ERROR_OPEN and the presenter
        // stays off.
        shadowOf(phone.cameraManager()).removeCamera("0");
        presenter.toggle();
        assertEquals(FlashDevice.ERROR_OPEN, last.errorCode);
        assertFalse(last.on);
        assertFalse(presenter.isOn());
    }
}
