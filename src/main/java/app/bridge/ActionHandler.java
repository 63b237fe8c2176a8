/*
 * Declares the callbacks a host provides for loading URLs and running scripts, navigation, layout,
 * sharing, downloads, permissions, dialogs, events and view changes. Every method returns void, so
 * nothing is handed back to the caller directly. Reference parameters carry @NotNull, so callers
 * are expected to pass non-null values.
 */
package app.bridge;

import app.bridge.params.AuthEvent;
import app.bridge.params.DialogItem;
import app.bridge.params.DownloadAction;
import app.bridge.params.LayoutAction;
import app.bridge.params.PairModel;
import app.bridge.params.PermissionRequest;
import app.bridge.params.QueryArgs;
import app.bridge.params.ShareAction;

import com.garmevia.js.params.CustomEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ActionHandler {

    void loadUrl(@NotNull String url);
    void runScript(@NotNull String script);
    void openPage(@NotNull String url);
    void goBack();
    void handleNavigation(@NotNull AuthEvent event);
    void handleLayout(@NotNull LayoutAction action);
    void handleShare(@NotNull ShareAction action);
    void handleDownload(@NotNull DownloadAction action);
    void handlePermission(@NotNull PermissionRequest request);
    void setFullscreen(boolean fullscreen);
    void hideSplash();
    void handleDialog(@NotNull DialogItem dialog);
    void dispatchEvent(@NotNull CustomEvent event);
    void handleQuery(@NotNull QueryArgs args);
    void removeView(@NotNull String command);
    void handleCallback(@NotNull PairModel result);
    void handleList(@NotNull List<String> items);
    void requestPermissions(@NotNull String origin, @NotNull String[] resources);
    void resizeView(@NotNull String id, int width, int height);
    /**
     * value is typed Object, so an implementation has to check its runtime type before using it.
     */
    void setProperty(@NotNull String key, @NotNull String section, @NotNull Object value);
}
