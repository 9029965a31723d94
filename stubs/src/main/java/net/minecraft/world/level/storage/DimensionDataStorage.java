// Stand-in for Minecraft: a level's saved data, each kept in <data folder>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** The loaded data of that name, read from its file, or new if there is none. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = dataFolder.resolve(n + ".dat");
            if (!Files.exists(file)) {
                return factory.constructor().get();
            }
            try {
                return factory.deserializer().apply(NbtIo.read(file).getCompound("data"), RegistryAccess.EMPTY);
            } catch (IOException e) {
                // A read failure throws here; Minecraft logs it and starts the data new instead.
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty data. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag tag = new CompoundTag();
                tag.put("data", data.save(new CompoundTag(), RegistryAccess.EMPTY));
                try {
                    NbtIo.write(tag, dataFolder.resolve(name + ".dat"));
                } catch (IOException e) {
                    // A write failure throws and ends the loop; Minecraft logs it instead.
                    throw new UncheckedIOException(e);
                }
                data.setDirty(false);
            }
        });
    }
}
