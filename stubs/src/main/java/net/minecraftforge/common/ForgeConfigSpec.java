// Stand-in for Forge's ForgeConfigSpec: declares typed config values and loads them from a
// commented TOML file, written with the defaults when missing.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("ForgeConfigSpec");

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> tableComments;
    private volatile boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> tableComments) {
        this.values = List.copyOf(values);
        this.tableComments = tableComments;
        for (ConfigValue<?> v : this.values) v.spec = this;
    }

    /** Reads the file, first adding every missing value with its default and comment. Values that
     *  are of the wrong type or out of range read as their defaults. */
    public synchronized void load(Path file) {
        // Forge's spec has no such method; there, Forge's config tracker loads the file.
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build()) {
            if (Files.exists(file)) cfg.load();
            boolean changed = false;
            for (ConfigValue<?> v : values) {
                Object raw = cfg.get(v.path);
                if (raw == null) {
                    cfg.set(v.path, v.defaultValue);
                    if (v.comment != null) cfg.setComment(v.path, v.comment);
                    v.accept(v.defaultValue);
                    changed = true;
                } else if (!v.accept(raw)) {
                    LOGGER.warn("Config {}: {} = {} is invalid, using default {}", file, String.join(".", v.path), raw, v.defaultValue);
                }
            }
            if (changed) {
                tableComments.forEach((path, comment) -> {
                    if (cfg.getComment(path) == null) cfg.setComment(path, comment);
                });
                cfg.save();
            }
        }
        loaded = true;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> tableComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = " " + String.join("\n ", lines);
            return this;
        }

        /**
         * The name is one level even if it contains dots; Forge splits a dotted path into levels.
         */
        public Builder push(String path) {
            currentPath.add(path);
            if (pendingComment != null) tableComments.put(List.copyOf(currentPath), pendingComment);
            pendingComment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            pendingComment = null;
            return value;
        }

        private List<String> pathOf(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.add(name);
            return List.copyOf(p);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), pendingComment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), pendingComment, defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, tableComments);
        }
    }

    public abstract static class ConfigValue<T extends Comparable<T>> {
        final List<String> path;
        final String comment;
        final T defaultValue, min, max;
        ForgeConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, String comment, T defaultValue, T min, T max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        public T get() {
            if (!spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded");
            return value;
        }

        /** Converts a value read from the file, or gives null when it is of the wrong type. */
        abstract T convert(Object raw);

        /** Takes a value read from the file; false when it is of the wrong type or out of range. */
        boolean accept(Object raw) {
            T v = convert(raw);
            boolean ok = v != null && v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
            value = ok ? v : defaultValue;
            return ok;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int def, int min, int max) {
            super(path, comment, def, min, max);
        }

        @Override Integer convert(Object raw) {
            return raw instanceof Integer || raw instanceof Long ? (int) Math.max(Integer.MIN_VALUE,
                    Math.min(Integer.MAX_VALUE, ((Number) raw).longValue())) : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double def, double min, double max) {
            super(path, comment, def, min, max);
        }

        @Override Double convert(Object raw) {
            return raw instanceof Number n ? n.doubleValue() : null;
        }
    }
}
