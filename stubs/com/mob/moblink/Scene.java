package com.mob.moblink;

/**
 * Stand-in for the MobLink library's scene: the path that a link opens.
 */
public class Scene {
    private final String path;

    public Scene(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
