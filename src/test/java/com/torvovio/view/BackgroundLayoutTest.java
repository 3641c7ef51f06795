/*
 * Checks that applyDefaultColor gives a BackgroundLayout a GradientDrawable background whose
 * colour is 0xB0000000, the value in the shipped resource.
 */
package com.torvovio.view;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundLayoutTest {

    @Test
    public void defaultColourComesFromTheShippedResource() {
        BackgroundLayout layout = new BackgroundLayout(RuntimeEnvironment.getApplication());
        layout.applyDefaultColor();
        // The cast fails if the background is not a GradientDrawable.
        assertEquals(0xB0000000, ((GradientDrawable) layout.getBackground()).getColor().getDefaultColor());
    }
}
