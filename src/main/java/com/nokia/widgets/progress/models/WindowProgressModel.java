package com.nokia.widgets.progress.models;

/**
 * The options of a progress window: how it shows and closes.
 */
public class WindowProgressModel {

    private int closeDelay;
    private String mode;
    private boolean closable = true;
    private boolean disposeOnClose = true;
    private boolean showImmediately;
    private boolean closeEnabled;

    /** Milliseconds the window stays after the progress is done before it closes; 0 keeps it open. */
    public int getCloseDelay() {
        return closeDelay;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public boolean isDisposeOnClose() {
        return disposeOnClose;
    }

    public void setDisposeOnClose(boolean disposeOnClose) {
        this.disposeOnClose = disposeOnClose;
    }

    /** Whether the window shows at once, rather than after the events already queued. */
    public boolean isShowImmediately() {
        return showImmediately;
    }

    public void setShowImmediately(boolean showImmediately) {
        this.showImmediately = showImmediately;
    }

    /** Whether the user may close the window now. */
    public boolean isCloseEnabled() {
        return closeEnabled;
    }

    public void setCloseEnabled(boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
    }
}
