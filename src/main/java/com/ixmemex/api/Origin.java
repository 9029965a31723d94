package com.ixmemex.api;

import com.ixmemex.progression.LegendaryAbility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * An origin: its abilities by key slot (null where a slot is empty), its passives (made anew for
 * each player, as they count ticks) and its legendary (null when it has none).
 */
public class Origin {

    private final ResourceLocation id;
    private final String resourceType;
    private final List<OriginAbility> abilities;
    private final List<Supplier<OriginPassive>> passives;
    /**
     * One list per player UUID, held for the life of this origin object. Nothing in this class
     * removes an entry.
     */
    private final Map<UUID, List<OriginPassive>> playerPassives = new HashMap<>();
    private final LegendaryAbility legendary;

    public Origin(String name, String resourceType, List<OriginAbility> abilities,
                  List<Supplier<OriginPassive>> passives, LegendaryAbility legendary) {
        // The path is the bare name, which OriginConfig uses as the origin's toggle key.
        this.id = ResourceLocation.fromNamespaceAndPath("veil_origins", name);
        this.resourceType = resourceType;
        this.abilities = abilities;
        this.passives = passives;
        this.legendary = legendary;
    }

    public ResourceLocation getId() { return id; }

    /** The resource the abilities spend, or null when the origin has no resource bar. */
    public String getResourceType() { return resourceType; }

    public List<OriginAbility> getAbilities() { return abilities; }

    /** The player's own instances of the passives, made the first time they are asked for. */
    public List<OriginPassive> getPassives(Player player) {
        // Each supplier is called once per player. Later calls return the same unmodifiable list,
        // so passive state carries over between ticks.
        return playerPassives.computeIfAbsent(player.getUUID(), uuid -> passives.stream().map(Supplier::get).toList());
    }

    public LegendaryAbility getLegendary() { return legendary; }
}
