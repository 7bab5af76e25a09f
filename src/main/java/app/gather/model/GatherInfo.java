package app.gather.model;

/**
 * A screen that keeps its own music volume: the key it is stored under and the volume to use
 * when none is stored.
 */
public interface GatherInfo {
    String getVolumeKey();
    int getDefaultVolume();
}
