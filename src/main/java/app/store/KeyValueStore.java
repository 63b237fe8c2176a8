/*
 * Declares a string key-value store with put, get and remove, plus separate put and get calls for
 * defaults; both getters may return null.
 */
package app.store;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KeyValueStore {
    void putValue(@NotNull String key, @NotNull String value);
    @Nullable String getValue(@NotNull String key);
    void removeValue(@NotNull String key);
    void putDefault(@NotNull String defaultValue, @NotNull String factory);
    @Nullable String getDefault(@NotNull String target);
}
