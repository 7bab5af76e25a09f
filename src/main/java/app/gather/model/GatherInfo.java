package app.gather.model;

/**
 * Read-only view of a gather: its volume key and numeric status.
 */
public interface GatherInfo {
    String getVolumeKey();
    int getStatus();
}
