/*
 * Checks the kotlinx.serialization JSON form of two OpenRTB request types: Regs must write its
 * gpp_sids property under the key gpp_sid, and Data must survive an encode and decode round trip
 * with its segment intact.
 */
package com.valtator.openrtb.request;

import static org.junit.Assert.assertEquals;

import java.util.Set;

import kotlinx.serialization.json.Json;

import org.junit.Test;

public class OpenRtbTest {

    @Test
    public void regsWritesGppSidsUnderGppSid() {
        Regs regs = new Regs();
        regs.ext.gpp_sids = "2,6";
        assertEquals("{\"ext\":{\"gpp_sid\":\"2,6\"}}", Json.Default.encodeToString(Regs.Companion.serializer(), regs));
    }

    @Test
    public void dataReadsBackItsSegments() {
        Data data = new Data("p1", "provider", Set.of(new Segment("s1", "age", "30")));
        String json = Json.Default.encodeToString(Data.Companion.serializer(), data);
        Data read = Json.Default.decodeFromString(Data.Companion.serializer(), json);
        // The set was built with one segment, so the first element read back must be that segment.
        Segment segment = read.segment.iterator().next();
        assertEquals("provider", read.name);
        assertEquals("s1/age/30", segment.id + "/" + segment.name + "/" + segment.value);
    }
}
