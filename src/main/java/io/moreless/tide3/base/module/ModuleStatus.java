package io.moreless.tide3.base.module;

/**
 * Module Status Interface. A QueuedAction state implementing this interface is used for the
 * module's notification text.
 */
public interface ModuleStatus {

    public String getStatusSubtext();

    /**
     * Either a string or a string-array resource id; 0 means there is no text, and the
     * notification is left as is.
     */
    public int getStatusTextRes();

    public void setStatusText(String text);
}
