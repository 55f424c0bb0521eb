// Stand-in for Minecraft's DimensionDataStorage: the saved data of a level, one instance per name.
// With a folder, data is read from <folder>/<name>.dat when first asked for and written back
// there (gzip NBT under "data") by save() when dirty.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    @Nullable
    private final Path folder;

    public DimensionDataStorage() {
        this(null);
    }

    public DimensionDataStorage(@Nullable Path folder) {
        this.folder = folder;
    }

    /** computeIfAbsent(load, create, name): the kept instance, else the saved one loaded, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag saved = read(name);
            data = saved != null ? load.apply(saved) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    @Nullable
    private CompoundTag read(String name) {
        if (folder == null) return null;
        Path file = folder.resolve(name + ".dat");
        if (!Files.exists(file)) return null;
        try (InputStream in = Files.newInputStream(file)) {
            return NbtIo.readCompressed(in).m_128469_("data");
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read saved data " + file, e);
        }
    }

    /** Host part: writes every dirty data to the folder (if any) and marks it clean. */
    public void save() {
        if (folder == null) return;
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                Files.createDirectories(folder);
                try (OutputStream out = Files.newOutputStream(folder.resolve(e.getKey() + ".dat"))) {
                    NbtIo.writeCompressed(root, out);
                }
            } catch (IOException ex) {
                throw new UncheckedIOException("Cannot write saved data " + e.getKey(), ex);
            }
            data.setDirty(false);
        }
    }
}
