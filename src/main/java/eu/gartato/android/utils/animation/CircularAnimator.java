package eu.gartato.android.utils.animation;

/**
 * A container whose Radius property is animated by RevealAnimator through setRadius.
 */
public interface CircularAnimator {

    /**
     * Sets the animation radius.
     *
     * @param radius current radius
     */
    public void setRadius(float radius);

    /**
     * Sets the animated center coordinates.
     *
     * @param x X center coordinate
     * @param y Y center coordinate
     */
    public void setCenter(int x, int y);

    public void setAnimated(boolean isAnimated);

    /**
     * Returns the current radius.
     */
    public float getRadius();

}
