/*
 * Loads XMLTV guides through XmlTvParser.loadEPG from a local server and checks the parser's
 * shared maps and its failure case.
 */
package com.melbetra.iptv.data

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.XtreamStandIn
import unnamed.XmlTvParser

@RunWith(RobolectricTestRunner::class)
class XmlTvParserTest {
    private val server = XtreamStandIn.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun guideFromTheServerIsKeyedByDisplayName() = runBlocking {
        val result = XmlTvParser.loadEPG("${server.url()}/xmltv.php?username=demo&password=demo123")
        assertTrue(result.isSuccess)
        // channelNames maps a channel id to its display name, while programmesByChannel is keyed
        // by that display name in lower case.
        assertEquals("Demo News HD", XmlTvParser.channelNames["demo.news"])
        val titles = XmlTvParser.programmesByChannel["demo news hd"]!!.map { it.title }
        assertTrue(titles.contains("Morning Briefing"))
    }

    @Test
    fun refusedGuideIsAFailure() = runBlocking {
        val result = XmlTvParser.loadEPG("${server.url()}/xmltv.php?username=demo&password=wrong")
        // With a wrong password the server's refusal makes loadEPG return a failed Result.
        assertTrue(result.isFailure)
    }
}
