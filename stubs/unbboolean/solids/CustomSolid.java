/*
 * Stand-in for the CSG library unbboolean, which no registry serves: only the members that the
 * program calls. The boolean work is handed to JCSG (eu.mihosoft.vrl.jcsg).
 */
package unbboolean.solids;

import java.util.Arrays;

import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

/**
 * A solid given as a triangle list: three indices into vertices per triangle, outward facing
 * when counter-clockwise; every vertex takes the one color.
 */
public class CustomSolid extends CSGSolid {

	public CustomSolid(Point3d[] vertices, int[] indices, Color3f color) {
		Color3f[] colors = new Color3f[vertices.length];
		Arrays.fill(colors, color);
		setMesh(vertices, colors, indices);
	}
}
