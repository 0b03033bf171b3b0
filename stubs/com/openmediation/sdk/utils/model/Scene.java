// Stand-in for OpenMediation's com.openmediation.sdk.utils.model.Scene (SDK not served): the ad placement scene.
package com.openmediation.sdk.utils.model;

public class Scene {
    private final String name;

    public Scene(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Scene{" + name + "}";
    }
}
