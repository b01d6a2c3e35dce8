/*
 * Stand-in for the engine's renderer: only the orientation setting that the game writes.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    public static int gameScreenOrientation;
}
