package com.ixmemex.api;

import com.ixmemex.progression.LegendaryAbility;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * An origin: its abilities by key slot (null where a slot is empty), its passives and its
 * legendary (null when it has none).
 */
public class Origin {

    private final ResourceLocation id;
    private final String resourceType;
    private final List<OriginAbility> abilities;
    private final List<OriginPassive> passives;
    private final LegendaryAbility legendary;

    public Origin(String name, String resourceType, List<OriginAbility> abilities,
                  List<OriginPassive> passives, LegendaryAbility legendary) {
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

    public List<OriginPassive> getPassives() { return passives; }

    public LegendaryAbility getLegendary() { return legendary; }
}
