// Stand-in for the game's API: a loaded sprite.
package com.fs.starfarer.api.graphics;

public interface SpriteAPI {
    float getWidth();
    float getHeight();
}
