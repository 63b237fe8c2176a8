/*
 * Declares paged listing of string items, attaching an extra object to a payload string, and
 * parsing raw parameter strings into a map.
 */
package app.store;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface DataSource {
    @NotNull List<String> listItems(int offset, int limit);
    void setExtra(@NotNull String payload, @NotNull Object extra);
    @NotNull Map<String, ?> parseParams(@NotNull String[] rawParams);
}
