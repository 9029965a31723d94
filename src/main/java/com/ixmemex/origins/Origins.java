/*
 * Builds the registry of every origin once, when the class loads, and serves lookups by full id.
 * Each add call takes a bare name, its key-slot abilities, its passive factories and an optional
 * legendary. It builds the Origin with the "veil" argument and stores it under the string form of
 * that Origin's own id, so get must be given the full id, not the bare name. The map keeps
 * insertion order, so all() yields the origins in the order the static block adds them.
 */
package com.ixmemex.origins;

import com.ixmemex.api.Origin;
import com.ixmemex.api.OriginAbility;
import com.ixmemex.api.OriginPassive;
import com.ixmemex.origins.blightborn.BlightbornPassive;
import com.ixmemex.origins.blightborn.BlightbornWeaknessesPassive;
import com.ixmemex.origins.blightborn.PlagueBurstAbility;
import com.ixmemex.origins.deepdweller.DeepdwellerPassive;
import com.ixmemex.origins.deepdweller.DeepdwellerWeaknessesPassive;
import com.ixmemex.origins.deepdweller.TremorPulseAbility;
import com.ixmemex.origins.emberling.EmberlingPassive;
import com.ixmemex.origins.emberling.EmberlingWeaknessesPassive;
import com.ixmemex.origins.hexweaver.HexMarkAbility;
import com.ixmemex.origins.hexweaver.HexweaverPassive;
import com.ixmemex.origins.hexweaver.HexweaverWeaknessesPassive;
import com.ixmemex.origins.luminary.LuminaryPassive;
import com.ixmemex.origins.luminary.SolarFlareAbility;
import com.ixmemex.origins.riftwalker.RiftwalkerWeaknessesPassive;
import com.ixmemex.origins.sandstalker.SandVeilAbility;
import com.ixmemex.origins.sandstalker.SandstalkerPassive;
import com.ixmemex.origins.sandstalker.SandstalkerWeaknessesPassive;
import com.ixmemex.origins.stormborn.StormbornPassive;
import com.ixmemex.origins.stormborn.StormbornWeaknessesPassive;
import com.ixmemex.origins.technomancer.DroneAbility;
import com.ixmemex.origins.umbrakin.ShadowStepAbility;
import com.ixmemex.origins.werewolf.WolfPackAbility;
import com.ixmemex.progression.LegendaryAbility;
import com.ixmemex.progression.legendary.BlightbornLegendary;
import com.ixmemex.progression.legendary.DeepdwellerLegendary;
import com.ixmemex.progression.legendary.HexweaverLegendary;
import com.ixmemex.progression.legendary.SandstalkerLegendary;
import com.ixmemex.progression.legendary.StormbornLegendary;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Every origin, keyed by its full id. An ability list holds the key slots in order; the third slot
 * is the EXTRA_ABILITY key.
 */
public final class Origins {

    /**
     * Only the static block fills this. A second add with the same id would replace the earlier
     * entry but keep its original place in the order.
     */
    private static final Map<String, Origin> ORIGINS = new LinkedHashMap<>();

    static {
        // Abilities are built here once as single objects. Passives are given as constructor
        // references, so Origin receives factories rather than instances. A null legendary marks
        // an origin that has none.
        add("blightborn", List.of(new PlagueBurstAbility()),
                List.of(BlightbornPassive::new, BlightbornWeaknessesPassive::new), new BlightbornLegendary());
        // Origins with empty lists still get an entry, so get and all return them like any other.
        add("crystalline", List.of(), List.of(), null);
        add("deepdweller", List.of(new TremorPulseAbility()),
                List.of(DeepdwellerPassive::new, DeepdwellerWeaknessesPassive::new), new DeepdwellerLegendary());
        add("emberling", List.of(), List.of(EmberlingPassive::new, EmberlingWeaknessesPassive::new), null);
        add("frostborn", List.of(), List.of(), null);
        add("hexweaver", List.of(new HexMarkAbility()),
                List.of(HexweaverPassive::new, HexweaverWeaknessesPassive::new), new HexweaverLegendary());
        add("luminary", List.of(new SolarFlareAbility()), List.of(LuminaryPassive::new), null);
        add("mycomorph", List.of(), List.of(), null);
        add("necromancer", List.of(), List.of(), null);
        add("riftwalker", List.of(), List.of(RiftwalkerWeaknessesPassive::new), null);
        add("sandstalker", List.of(new SandVeilAbility()),
                List.of(SandstalkerPassive::new, SandstalkerWeaknessesPassive::new), new SandstalkerLegendary());
        add("stormborn", List.of(), List.of(StormbornPassive::new, StormbornWeaknessesPassive::new),
                new StormbornLegendary());
        // List.of rejects null elements, so Arrays.asList is used here. It leaves the first two
        // slots empty and puts the drone ability in the third slot, while every other origin's
        // single ability sits in the first.
        add("technomancer", Arrays.asList(null, null, new DroneAbility()), List.of(), null);
        add("umbrakin", List.of(new ShadowStepAbility()), List.of(), null);
        add("veilborn", List.of(), List.of(), null);
        add("werewolf", List.of(new WolfPackAbility()), List.of(), null);
    }

    private static void add(String name, List<OriginAbility> abilities, List<Supplier<OriginPassive>> passives,
                            LegendaryAbility legendary) {
        Origin origin = new Origin(name, "veil", abilities, passives, legendary);
        // The key is the Origin's full id, as Origin reports it, rather than the bare name passed
        // in.
        ORIGINS.put(origin.getId().toString(), origin);
    }

    /** The origin with this full id (e.g. veil_origins:blightborn), or null. */
    public static Origin get(String id) {
        return ORIGINS.get(id);
    }

    /**
     * Returns a view of the map's values in insertion order, not a copy.
     */
    public static Collection<Origin> all() {
        return ORIGINS.values();
    }
}
