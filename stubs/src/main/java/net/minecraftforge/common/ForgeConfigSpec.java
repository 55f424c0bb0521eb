// Stand-in for Forge's ForgeConfigSpec: typed config values grouped in sections, read from a TOML file
// (night-config) that is written with defaults and comments when absent; a value that is missing, of the
// wrong type or out of its range takes its default, and the file is corrected.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = new LinkedHashMap<>(sectionComments);
    }

    /** Host part: reads the file (writing it first when absent) and sets every value from it. */
    public synchronized void load(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean existed = Files.exists(file);
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build()) {
            if (existed) config.load();
            boolean changed = !existed;
            for (ConfigValue<?> value : values) {
                if (!value.read(config.get(value.path))) changed = true;
            }
            if (changed) {
                // Rewritten in definition order, with the comments.
                config.clear();
                config.clearComments();
                for (ConfigValue<?> value : values) {
                    config.set(value.path, value.get());
                    if (value.comment != null) config.setComment(value.path, value.comment);
                }
                sectionComments.forEach(config::setComment);
                config.save();
            }
        }
    }

    /** Host part: every value of this spec, in definition order. */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String pendingComment;

        /** The comment of the next value or section; several strings are several lines. */
        public Builder comment(String... comment) {
            pendingComment = String.join("\n", comment);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            if (pendingComment != null) {
                sectionComments.put(List.copyOf(currentPath), pendingComment);
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalStateException("Attempted to pop the root section");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment(null)));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            checkDefault(name, defaultValue, min, max);
            return add(new IntValue(path(name), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            checkDefault(name, defaultValue, min, max);
            return add(new DoubleValue(path(name), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, sectionComments);
        }

        private static void checkDefault(String name, double defaultValue, double min, double max) {
            if (defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Default of " + name + " is out of its range");
            }
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            for (ConfigValue<?> v : values) {
                if (v.path.equals(path)) throw new IllegalArgumentException("Config value " + path + " defined twice");
            }
            return List.copyOf(path);
        }

        private String takeComment(String extraLine) {
            String c = pendingComment;
            pendingComment = null;
            if (extraLine == null) return c;
            return c == null ? extraLine : c + "\n" + extraLine;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Function<Object, T> accept;
        private T value;

        /** accept: the value read from the file, or null when it is not valid here. */
        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> accept) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.accept = accept;
        }

        /** The loaded value; the default until the config file is loaded. */
        public T get() {
            return value != null ? value : defaultValue;
        }

        /** Host part (tests): sets the value in memory. */
        public void set(T newValue) {
            value = newValue;
        }

        public List<String> getPath() {
            return path;
        }

        /** Takes a raw value from the file; false (and the default taken) when absent or invalid. */
        boolean read(Object raw) {
            T accepted = raw == null ? null : accept.apply(raw);
            value = accepted != null ? accepted : defaultValue;
            return accepted != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, raw -> {
                if (!(raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte)) return null;
                long v = ((Number) raw).longValue();
                return v >= min && v <= max ? (int) v : null;
            });
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, raw -> {
                if (!(raw instanceof Number n)) return null;
                double v = n.doubleValue();
                return v >= min && v <= max ? v : null;
            });
        }
    }
}
