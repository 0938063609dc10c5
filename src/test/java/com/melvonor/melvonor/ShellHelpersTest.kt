/*
 * Checks helpers that need no Android runtime: FiltersUtils must keep each kind of item from a
 * mixed list parsed with Gson, in order; stepping a double range must give every value from start
 * to end inclusive, be empty when reversed and refuse a zero step; and roundAt must round to the
 * number of decimals asked.
 */
package com.melvonor.melvonor

import com.google.gson.Gson
import com.melvonor.melvonor.endpoint.events.adapter.EventsResponse
import com.melvonor.melvonor.endpoint.news.adapter.NewsResponse
import com.melvonor.melvonor.kotlin.extension.roundAt
import com.melvonor.melvonor.kotlin.extension.step
import com.melvonor.melvonor.kotlin.utils.toDoubleRange
import com.melvonor.melvonor.utils.FiltersUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** FiltersUtils' split of the news answer and the range helpers of the form's pickers. */
class ShellHelpersTest {

    @Test
    fun theNewsAnswerSplitsIntoNewsAndEventsInOrder() {
        val answer = """[{"type":"news","title":"a"},{"type":"event","title":"b"},{"type":"news","title":"c"},{"type":"event","title":"d"}]"""
        // Each filter gets the whole parsed array, so it must drop items of the other kind itself.
        val news = FiltersUtils.filterNews(Gson().fromJson(answer, Array<NewsResponse>::class.java).toList())
        val events = FiltersUtils.filterEvent(Gson().fromJson(answer, Array<EventsResponse>::class.java).toList())
        assertEquals(listOf("a", "c"), news.map { it.title })
        assertEquals(listOf("b", "d"), events.map { it.title })
    }

    @Test
    fun stepWalksTheRangeUpToItsEndWithoutDrift() {
        assertEquals(listOf(-1.0, -0.5, 0.0, 0.5, 1.0), (-1.0..1.0).toDoubleRange() step 0.5)
        // the decimal picker's default: -10.0..10.0 by tenths
        val tenths = (-10.0..10.0).toDoubleRange() step 0.1
        // The range is 20 wide and steps by 0.1, which gives 200 steps plus the start: 201 values.
        assertEquals(201, tenths.size)
        // Index 103 is -10 + 103 × 0.1 = 0.3; rounding hides the float error, so the delta can be
        // zero.
        assertEquals(0.3, tenths[103].roundAt(1), 0.0)
        assertEquals(10.0, tenths.last().roundAt(1), 0.0)
    }

    @Test
    fun aReversedRangeIsEmptyAndAStepMustBePositive() {
        assertTrue(((1.0..0.0).toDoubleRange() step 0.5).isEmpty())
        assertThrows(IllegalArgumentException::class.java) { (0.0..1.0).toDoubleRange() step 0.0 }
    }

    @Test
    fun roundAtRoundsToTheDecimalsAsked() {
        assertEquals(1.3, 1.26.roundAt(1), 0.0)
        assertEquals(-0.26, (-0.2551).roundAt(2), 0.0)
    }
}
