package route;

/**
 * Follows the rider along the planned route: whether the rider is on it and the index of the
 * route point last reached.
 */
public class RoutePlanner {

    boolean onRoute = false;
    int pointIndex = -1;

    /**
     * Forgets the progress along the route, so that it is followed from its start again.
     */
    public void reset() {
        onRoute = false;
        pointIndex = -1;
    }

    /**
     * Sets whether the rider is on the route and the route point last reached, -1 for none.
     */
    public void update(boolean onRoute, int pointIndex) {
        this.onRoute = onRoute;
        this.pointIndex = pointIndex;
    }
}
