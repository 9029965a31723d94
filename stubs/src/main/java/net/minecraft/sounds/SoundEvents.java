// Stand-in for Minecraft: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(new SoundEvent("ui.button.click"));
    /**
     * From here on the names are not the game's ids, which are dotted paths such as
     * block.beacon.activate.
     */
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent("beacon_activate");
    public static final SoundEvent BEACON_DEACTIVATE = new SoundEvent("beacon_deactivate");
    public static final SoundEvent ELYTRA_FLYING = new SoundEvent("elytra_flying");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = new SoundEvent("enchantment_table_use");
    public static final SoundEvent ENDERMAN_TELEPORT = new SoundEvent("enderman_teleport");
    public static final SoundEvent EVOKER_CAST_SPELL = new SoundEvent("evoker_cast_spell");
    public static final SoundEvent GENERIC_EAT = new SoundEvent("generic_eat");
    public static final SoundEvent ITEM_PICKUP = new SoundEvent("item_pickup");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = new SoundEvent("lightning_bolt_thunder");
    public static final SoundEvent SAND_BREAK = new SoundEvent("sand_break");
    public static final SoundEvent SAND_FALL = new SoundEvent("sand_fall");
    public static final SoundEvent SCULK_CATALYST_BLOOM = new SoundEvent("sculk_catalyst_bloom");
    public static final SoundEvent SLIME_SQUISH = new SoundEvent("slime_squish");
    public static final SoundEvent STONE_BREAK = new SoundEvent("stone_break");
    public static final SoundEvent WARDEN_SONIC_BOOM = new SoundEvent("warden_sonic_boom");
}
