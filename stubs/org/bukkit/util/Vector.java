// Stand-in of the Paper API (no registry serves it): a position without world or facing.
package org.bukkit.util;

import java.util.Objects;

public class Vector {
    private static final double EPSILON = 0.000001;
    /**
     * Final here; Bukkit's Vector is mutable.
     */
    private final double x;
    private final double y;
    private final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vector o && Math.abs(x - o.x) < EPSILON && Math.abs(y - o.y) < EPSILON
                && Math.abs(z - o.z) < EPSILON;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }
}
