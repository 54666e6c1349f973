/*
 * Unit tests of four parameter filters, each called directly with a value, an argument list and
 * null. The date filter is checked under parallel calls and with input it does not parse. The dict
 * filter is checked with known and unknown types and codes, and the two JSON array filters with a
 * chosen separator.
 */
package com.quanovio.utils.documentmaker.filter;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ParamFilterTest {

    @Test
    void dateGivesEachOfParallelCallsItsOwnDate() {
        // convertWord runs the filters of a template in parallel.
        DateFormatParamFilter date = new DateFormatParamFilter();
        // Runs 2000 checks across the common pool. Days cycle from 01 to 28, so every string is a
        // valid date; for example i=29 gives day "02".
        IntStream.range(0, 2000).parallel().forEach(i -> {
            String day = String.format("%02d", i % 28 + 1);
            assertEquals("2026年08月" + day + "日", date.filter("2026-08-" + day + " 09:30:00", List.of(), null));
        });
    }

    @Test
    void dateLeavesAValueInAnotherPatternUnchanged() {
        DateFormatParamFilter date = new DateFormatParamFilter();
        // Empty input comes back empty.
        assertEquals("", date.filter("", List.of(), null));
        // Slashes don't fit the dash-and-time form parsed in the first test, so the value comes
        // back unchanged even with an output pattern.
        assertEquals("2026/08/01", date.filter("2026/08/01", List.of("dd/MM/yyyy"), null));
    }

    @Test
    void dictLeavesUnknownTypeCodeAndBlankInputUnchanged() {
        // The dict JSON maps a type to codes and each code to a name.
        Dict2NameParamFilter dict = new Dict2NameParamFilter("{\"projStatus\": {\"1\": \"Draft\"}}");
        assertEquals("Draft", dict.filter("1", List.of("projStatus"), null));
        assertEquals("1", dict.filter("1", List.of("unknown"), null));
        assertEquals("9", dict.filter("9", List.of("projStatus"), null));
        assertEquals(" ", dict.filter(" ", List.of("projStatus"), null));
        // With no argument there is no type, so the value stays as it is.
        assertEquals("1", dict.filter("1", List.of(), null));
    }

    @Test
    void jsonArrayFiltersJoinWithTheGivenSeparator() {
        assertEquals("x;y", new JsonArrayJoinParamFilter().filter("[\"x\",\"y\"]", List.of(";"), null));
        // The first argument picks field "a" of each object and the second joins the results.
        assertEquals("x / z", new JsonArrayAppendParamFilter().filter("[{\"a\":\"x\"},{\"a\":\"z\"}]", List.of("a", " / "), null));
    }
}
