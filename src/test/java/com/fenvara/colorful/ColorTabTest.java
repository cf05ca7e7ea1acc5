/*
 * Checks the Colour tab: the six colour slots, the fixed colours, palette and warm/cold strip
 * touches, the brightness bar, the light on/off box and the point count dialog. A slot's colour is
 * read back by drawing the slot into a bitmap and sampling one pixel. Its tick mark is detected by
 * comparing a drawing made as it is with one made after forcing the tick on. Commands are checked
 * through the packets the light received.
 */
package com.fenvara.colorful;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvara.colorful.application.MyApplication;
import com.fenvara.colorful.utils.ShareData;
import com.fenvara.colorful.view.ColorBtn;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ColorTabTest extends AppTestBase {

    /**
     * The colour that a slot shows at its centre.
     */
    private int shown(int id) {
        View slot = view(id);
        // Samples the pixel at half the width and a third of the height. The alpha byte is masked
        // off so the result compares with 0xRRGGBB values.
        return drawn(slot).getPixel(slot.getWidth() / 2, slot.getHeight() / 3) & 0xFFFFFF;
    }

    private static Bitmap drawn(View slot) {
        Bitmap bitmap = Bitmap.createBitmap(slot.getWidth(), slot.getHeight(), Bitmap.Config.ARGB_8888);
        slot.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Whether the slot already shows the tick that marks the chosen one.
     */
    private boolean ticked(int id) {
        ColorBtn slot = view(id);
        Bitmap now = drawn(slot);
        // Forces the tick on and leaves it on. An unchanged drawing means the tick was already
        // shown.
        slot.setShowHook(true);
        return now.sameAs(drawn(slot));
    }

    @Test
    public void slotsAndFixedColoursSendTheirColour() {
        int[] defaults = {0x00FF00, 0xFF0000, 0x00FFFF, 0xFF00FF, 0xFFFF00, 0xFFFFFF};
        for (int i = 0; i < 6; i++) {
            // Adds i to button_11, so it needs the six slot ids to be consecutive in R.
            assertEquals(defaults[i], shown(R.id.button_11 + i));
        }
        click(view(R.id.button_13));
        click(view(R.id.button_22));
        // One packet per click, in click order: slot 13 first, then fixed colour 22.
        assertEquals(Arrays.asList("BC040600B403E8000055", "BC50A42DCFA6264CBF16"), sent());
    }

    @Test
    public void paletteTouchIsSentAndKeptInTheChosenSlot() {
        click(view(R.id.button_12));
        // Drops the packet from choosing slot 12, so only the touch packets remain.
        sent();
        View palette = view(R.id.colorview_01);
        // Down and up at the same point each send one packet. The two split strings below join to
        // the same value.
        touch(palette, MotionEvent.ACTION_DOWN, palette.getWidth() / 3f, 0);
        touch(palette, MotionEvent.ACTION_UP, palette.getWidth() / 3f, 0);
        assertEquals(Arrays.asList("BC040600780" + "3E8000055", "BC04060078" + "03E8000055"), sent());
        // The touched point gives pure green. It is saved as slot index 2, which is button_12, the
        // slot chosen above.
        assertArrayEquals(new int[]{0, 255, 0}, ShareData.getColorByIndex(activity, 2));

        // Leaving and returning rebuilds the tab. The slot must then show the saved green, not its
        // red default.
        openTab(R.id.mode);
        openTab(R.id.color);
        assertEquals(0x00FF00, shown(R.id.button_12));
    }

    @Test
    public void pickerPositionsShowTheirViewsAndTheStripSendsWarmCold() {
        openTab(R.id.music);
        // Back from Music must lead to the Colour tab, whose segment group is used next.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        ViewGroup segments = view(R.id.sbg_chang_color);
        click(segments.getChildAt(1));
        assertEquals(View.VISIBLE, view(R.id.colorview_04).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.colorview_01).getVisibility());
        click(segments.getChildAt(2));
        View strip = view(R.id.colorview_02);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Touching the strip's right edge sends a single packet for down and up together. The
        // chosen slot, 17, turns 0xC9E2FF and shows the tick.
        touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth(), 1);
        touch(strip, MotionEvent.ACTION_UP, strip.getWidth(), 1);
        assertEquals(Collections.singletonList("BC130203E855"), sent());
        assertEquals(0xC9E2FF, shown(R.id.button_17));
        assertTrue(ticked(R.id.button_17));
    }

    @Test
    public void brightnessLightBoxAndPointCount() {
        // The slide to 2 is sent as 0003 and mingDu ends at 3, so values below 3 are raised to 3.
        // 500 goes out as 01F4.
        slide(view(R.id.light_seekbar), 500);
        slide(view(R.id.light_seekbar), 2);
        assertEquals(Arrays.asList("BC050601F40000000055", "BC050600030000000055"), sent());
        assertEquals(3, MyApplication.getInstance().mingDu);

        // Two clicks toggle the box off and then on. The two packets differ only in their last
        // data byte: 00, then 01.
        click(view(R.id.cb_light));
        click(view(R.id.cb_light));
        assertEquals(Arrays.asList("BC01010055", "BC01010155"), sent());

        click(view(R.id.ib_set_point));
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_point)).setText("301");
        // 301 is rejected and sends nothing. 300 is accepted and goes out as 012C (0x12C = 300).
        click(dialog.findViewById(R.id.bt_yes));
        ((EditText) dialog.findViewById(R.id.et_point)).setText("300");
        click(dialog.findViewById(R.id.bt_yes));
        assertEquals(Collections.singletonList("BC0302012C55"), sent());
    }
}
