/*
 * Checks how ControllerMapper turns key events into a button bitmask: a key down sets the bit of
 * its mapped button id, a key up clears it, an unmapped key makes onKeyDown return false, and
 * special keys call onSpecialAction without touching the mask.
 */
package com.melbetra.iptv.emulator

import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ControllerMapperTest {
    private fun down(code: Int) = KeyEvent(KeyEvent.ACTION_DOWN, code)
    private fun up(code: Int) = KeyEvent(KeyEvent.ACTION_UP, code)

    @Test
    fun keysSetAndClearTheirButtonBits() {
        val mapper = ControllerMapper()
        mapper.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, down(KeyEvent.KEYCODE_DPAD_UP))
        mapper.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, down(KeyEvent.KEYCODE_BUTTON_A))
        mapper.onKeyDown(KeyEvent.KEYCODE_BUTTON_R1, down(KeyEvent.KEYCODE_BUTTON_R1))
        // libretro ids: UP 4, B 0, R 11
        assertEquals((1 shl 4) or 1 or (1 shl 11), mapper.getButtonMask())
        mapper.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, up(KeyEvent.KEYCODE_BUTTON_A))
        // Releasing A clears only bit 0, leaving 16 + 2048 = 2064.
        assertEquals((1 shl 4) or (1 shl 11), mapper.getButtonMask())
        assertEquals(false, mapper.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, down(KeyEvent.KEYCODE_VOLUME_UP)))
    }

    @Test
    fun specialKeysRunTheirActionsWithoutPressingButtons() {
        val actions = mutableListOf<Int>()
        val mapper = ControllerMapper().apply { onSpecialAction = { actions.add(it) } }
        for (code in listOf(KeyEvent.KEYCODE_BUTTON_MODE, KeyEvent.KEYCODE_F2, KeyEvent.KEYCODE_F4)) {
            mapper.onKeyDown(code, down(code))
        }
        // MODE, F2 and F4 give actions 100, 101 and 102 in the order pressed, and the mask stays
        // 0.
        assertEquals(listOf(100, 101, 102), actions)
        assertEquals(0, mapper.getButtonMask())
    }
}
