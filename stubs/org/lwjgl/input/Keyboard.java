// Stand-in for LWJGL 2's keyboard, the host's input device, which needs a native window to read keys.
package org.lwjgl.input;

public class Keyboard {
    public static final int KEY_NONE = 0;
    private static int eventKey;
    private static boolean eventKeyState;

    public static int getEventKey() {
        return eventKey;
    }

    public static boolean getEventKeyState() {
        return eventKeyState;
    }

    // Not LWJGL's own: how the stand-in host hands over the key event it is about to post.
    public static void setEvent(int key, boolean pressed) {
        eventKey = key;
        eventKeyState = pressed;
    }
}
