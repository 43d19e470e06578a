/* Stand-in of the Bukkit API, not the real one. */
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/** Values by dotted path ("a.b.c"): each dot steps into a child section. */
public class MemorySection implements ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();

    /** Nested maps (as SnakeYAML reads them) become sections. */
    protected void load(Map<?, ?> values) {
        values.forEach((k, v) -> {
            Object value = v;
            if (v instanceof Map) {
                MemorySection child = new MemorySection();
                child.load((Map<?, ?>) v);
                value = child;
            }
            map.put(String.valueOf(k), value);
        });
    }

    /** Sections back to nested maps, as SnakeYAML writes them. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection ? ((MemorySection) v).toMap() : v));
        return out;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof ConfigurationSection) {
                ((ConfigurationSection) v).getKeys(true).forEach(sub -> keys.add(k + "." + sub));
            }
        });
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        Object child = map.get(path.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1)) : null;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String first = path.substring(0, dot);
            ConfigurationSection child = getConfigurationSection(first);
            (child == null ? createSection(first) : child).set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else {
            map.put(path, value);
        }
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public int getInt(String path) {
        // A numeric string gives 0 here, unlike Bukkit, which parses a string such as "42" into a
        // number.
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public long getLong(String path) {
        // A numeric string gives 0 here too, while Bukkit parses it.
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    @Override
    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    private <T> Stream<T> list(String path, Class<T> type) {
        return get(path) instanceof List ? ((List<?>) get(path)).stream().filter(type::isInstance).map(type::cast) : Stream.empty();
    }

    @Override
    public List<Long> getLongList(String path) {
        // Drops items that are not numbers, even numeric strings, and returns an unmodifiable
        // list; Bukkit parses such strings and returns a mutable list.
        return list(path, Number.class).map(Number::longValue).toList();
    }

    @Override
    public List<Map<?, ?>> getMapList(String path) {
        return list(path, Map.class).<Map<?, ?>>map(map -> map).toList();
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        set(path, section);
        return section;
    }
}
