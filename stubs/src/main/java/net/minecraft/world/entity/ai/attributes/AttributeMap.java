// Stand-in for Minecraft: an entity's attribute values (the base values of its kind; the mod adds no modifiers).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, Double> values;

    public AttributeMap(AttributeSupplier supplier) {
        values = new HashMap<>(supplier.baseValues);
    }

    public double getValue(Holder<Attribute> attribute) {
        Double value = values.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        }
        return value;
    }
}
