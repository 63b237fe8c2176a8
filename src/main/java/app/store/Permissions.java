/*
 * Declares permission checks, requests and revocation keyed by a resource string, with granted and
 * denied queried through separate methods.
 */
package app.store;

import org.jetbrains.annotations.NotNull;

public interface Permissions {
    boolean isGranted(@NotNull String resource);
    void requestPermission(@NotNull String resource);
    boolean isDenied(@NotNull String resource);
    void revokePermission(@NotNull String resource);
}
