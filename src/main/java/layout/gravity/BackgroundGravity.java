/*
 * Immutable value pairing a gravity flag with a background width and height.
 */
package layout.gravity;

public class BackgroundGravity {
    public final int gravity;
    public final float bgWidth, bgHeight;

    public BackgroundGravity(int gravity, float width, float height) {
        this.gravity = gravity;
        this.bgWidth = width;
        this.bgHeight = height;
    }

}
