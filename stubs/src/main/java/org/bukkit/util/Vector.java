// Stand-in for the Bukkit API (real vector math).
package org.bukkit.util;

import org.bukkit.*;

public class Vector implements Cloneable {
    protected double x, y, z;

    public Vector() {}
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public double length() { return Math.sqrt(x * x + y * y + z * z); }
    public double distance(Vector o) { return clone().subtract(o).length(); }
    public double dot(Vector o) { return x * o.x + y * o.y + z * o.z; }
    public float angle(Vector o) { return (float) Math.acos(Math.min(Math.max(dot(o) / (length() * o.length()), -1.0), 1.0)); }
    public Vector normalize() { return multiply(1 / length()); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setY(double y) { this.y = y; return this; }

    @Override public Vector clone() { return new Vector(x, y, z); }
    /**
     * Equality here needs a straight-line distance under 1e-6 and accepts any subclass; Bukkit
     * checks each coordinate within 1e-6 and requires the same class.
     */
    @Override public boolean equals(Object o) { return o instanceof Vector v && distance(v) < 1.0E-6; }
    @Override public int hashCode() { return java.util.Objects.hash(x, y, z); }
    @Override public String toString() { return x + "," + y + "," + z; }
}
