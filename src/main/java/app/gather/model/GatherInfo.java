package app.gather.model;

/**
 * Read-only view of a gather: its display title and numeric status.
 */
public interface GatherInfo {
    String getTitle();
    int getStatus();
}
