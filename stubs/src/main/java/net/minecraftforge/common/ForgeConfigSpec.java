// Stand-in for Forge's ForgeConfigSpec: declares typed config values and loads/writes them as a commented TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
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
        this.tableComments = new LinkedHashMap<>(tableComments);
        for (ConfigValue<?> v : this.values) v.spec = this;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /**
     * Reads the TOML file (writing it with defaults and comments if missing; missing keys are added).
     * Missing, mistyped or out-of-range values read as their defaults.
     */
    public synchronized void load(Path file) {
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create config folder for " + file, e);
        }
        boolean existed = Files.exists(file);
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build()) {
            if (existed) {
                try {
                    cfg.load();
                } catch (RuntimeException e) {
                    LOGGER.warn("Could not read config {} ({}); using defaults", file, e.getMessage());
                    for (ConfigValue<?> v : values) v.reset();
                    loaded = true;
                    return;
                }
            }
            boolean changed = false;
            for (ConfigValue<?> v : values) {
                Object raw = cfg.get(v.path);
                if (raw == null) {
                    cfg.set(v.path, v.defaultValue);
                    changed = true;
                } else if (!v.accept(raw)) {
                    LOGGER.warn("Config {}: value {} = {} is invalid, using default {}", file, String.join(".", v.path), raw, v.defaultValue);
                }
                if (raw == null) v.reset();
            }
            if (changed) {
                for (Map.Entry<List<String>, String> e : tableComments.entrySet()) {
                    if (cfg.getComment(e.getKey()) == null) cfg.setComment(e.getKey(), e.getValue());
                }
                for (ConfigValue<?> v : values) {
                    if (v.comment != null && cfg.getComment(v.path) == null) cfg.setComment(v.path, v.comment);
                }
                cfg.save();
            }
        }
        loaded = true;
    }

    private static String toComment(String[] lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            for (String part : line.split("\n", -1)) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(' ').append(part);
            }
        }
        return sb.toString();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> tableComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = lines.length == 0 ? null : toComment(lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (pendingComment != null) tableComments.put(List.copyOf(currentPath), pendingComment);
            pendingComment = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalStateException("Cannot pop " + count + " levels from " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values) {
                if (v.path.equals(value.path)) throw new IllegalArgumentException("Config value defined twice: " + value.path);
            }
            values.add(value);
            pendingComment = null;
            return value;
        }

        private List<String> pathOf(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(p);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), pendingComment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), pendingComment, defaultValue, min, max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), pendingComment, defaultValue));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Unbalanced push/pop, still in " + currentPath);
            return new ForgeConfigSpec(values, tableComments);
        }
    }

    public abstract static class ConfigValue<T> {
        final List<String> path;
        final String comment;
        final T defaultValue;
        ForgeConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded");
            return value;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        void reset() {
            value = defaultValue;
        }

        /** Converts a raw file value, or returns null when it is of the wrong type or out of range. */
        abstract T convert(Object raw);

        boolean accept(Object raw) {
            T v = convert(raw);
            value = v == null ? defaultValue : v;
            return v != null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, String comment, int def, int min, int max) {
            super(path, comment, def);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte)) return null;
            long v = ((Number) raw).longValue();
            return v < min || v > max ? null : (int) v;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, String comment, double def, double min, double max) {
            super(path, comment, def);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            if (!(raw instanceof Number n)) return null;
            double v = n.doubleValue();
            return Double.isNaN(v) || v < min || v > max ? null : v;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean def) {
            super(path, comment, def);
        }

        @Override
        Boolean convert(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }
}
