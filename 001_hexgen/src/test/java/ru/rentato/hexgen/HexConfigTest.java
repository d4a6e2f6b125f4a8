/*
 * Unit tests for HexConfig's ordering rules. A replaced preset keeps its position, and a 13th
 * distinct name evicts the oldest. A rename keeps its position and refuses a missing source or a
 * taken target. Each test starts from presets a then b, and since addPreset saves, these tests
 * also write the config file.
 */
package ru.rentato.hexgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HexConfigTest {
    @BeforeEach
    void clear() {
        // Clearing the shared static map first keeps each test independent of the file on disk and
        // of other tests.
        HexConfig.USER_PRESETS.clear();
        HexConfig.addPreset("a", new String[]{"#000000"});
        HexConfig.addPreset("b", new String[]{"#111111"});
    }

    @Test
    void replacesInPlaceAndDropsTheOldestPast12() {
        HexConfig.addPreset("a", new String[]{"#222222"});
        assertEquals(List.of("a", "b"), List.copyOf(HexConfig.USER_PRESETS.keySet()));
        assertEquals("#222222", HexConfig.USER_PRESETS.get("a")[0]);
        // Adds p3 to p13, eleven new names on top of a and b. The twelfth preset fits; the
        // thirteenth evicts a, the oldest.
        for (int i = 3; i <= 13; i++) HexConfig.addPreset("p" + i, new String[]{"#333333"});
        assertEquals(12, HexConfig.USER_PRESETS.size());
        assertFalse(HexConfig.hasPreset("a"));
        // With a gone, b is the oldest and so comes first.
        assertEquals("b", HexConfig.USER_PRESETS.keySet().iterator().next());
    }

    @Test
    void renameKeepsThePlaceAndRefusesMissingOrTaken() {
        assertFalse(HexConfig.renamePreset("zz", "c"));
        assertFalse(HexConfig.renamePreset("a", "b"));
        assertTrue(HexConfig.renamePreset("a", "a"));
        assertTrue(HexConfig.renamePreset("a", "c"));
        // c takes a's first position rather than moving to the end.
        assertEquals(List.of("c", "b"), List.copyOf(HexConfig.USER_PRESETS.keySet()));
    }
}
