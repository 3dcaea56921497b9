/*
 * Stand-in for the CSG library unbboolean, which no registry serves: only the members that the
 * program calls. The boolean work is handed to JCSG (eu.mihosoft.vrl.jcsg).
 */
package unbboolean.solids;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.Polygon;
import eu.mihosoft.jcsg.PropertyStorage;
import eu.mihosoft.jcsg.Vertex;
import eu.mihosoft.vvecmath.Vector3d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

/**
 * A solid as a triangle mesh: vertices, one color per vertex and three indices per triangle.
 */
public abstract class CSGSolid {
	private static final String COLOR = "unbboolean:color";
	/**
	 * Corners closer than this are one corner, and a corner closer than this to the line through
	 * its neighbours is dropped.
	 */
	private static final double TOLERANCE = 1e-4;

	private Point3d[] vertices;
	private Color3f[] colors;
	private int[] indices;

	public Point3d[] getVertices() {
		return vertices;
	}

	public Color3f[] getColors() {
		return colors;
	}

	public int[] getIndices() {
		return indices;
	}

	protected void setMesh(Point3d[] vertices, Color3f[] colors, int[] indices) {
		this.vertices = vertices;
		this.colors = colors;
		this.indices = indices;
	}

	/**
	 * This solid as a JCSG solid; each triangle keeps the color of its first vertex.
	 */
	CSG toCSG() {
		List<Polygon> polygons = new ArrayList<Polygon>();
		for (int i = 0; i + 2 < indices.length; i += 3) {
			PropertyStorage storage = new PropertyStorage();
			storage.set(COLOR, colors[indices[i]]);
			polygons.add(Polygon.fromPoints(Arrays.asList(toVector(vertices[indices[i]]),
					toVector(vertices[indices[i + 1]]), toVector(vertices[indices[i + 2]])), storage));
		}
		return CSG.fromPolygons(polygons);
	}

	/**
	 * Takes the convex polygons of a JCSG result: near corners are welded, corners that lie on the
	 * line through their neighbours are dropped and the rest is cut into a fan of triangles.
	 */
	protected void setMesh(List<Polygon> polygons) {
		List<Point3d> positions = new ArrayList<Point3d>();
		List<Point3d> vertexList = new ArrayList<Point3d>();
		List<Color3f> colorList = new ArrayList<Color3f>();
		List<Integer> indexList = new ArrayList<Integer>();
		for (Polygon polygon : polygons) {
			Color3f color = polygon.getStorage().<Color3f> getValue(COLOR).orElse(new Color3f(1f, 1f, 1f));
			List<Point3d> corners = new ArrayList<Point3d>();
			for (Vertex vertex : polygon.vertices) {
				Point3d corner = weld(positions, vertex.pos);
				if (!corners.contains(corner)) {
					corners.add(corner);
				}
			}
			dropCollinearCorners(corners);
			for (int k = 1; k + 1 < corners.size(); k++) {
				indexList.add(vertexIndex(vertexList, colorList, corners.get(0), color));
				indexList.add(vertexIndex(vertexList, colorList, corners.get(k), color));
				indexList.add(vertexIndex(vertexList, colorList, corners.get(k + 1), color));
			}
		}
		int[] indexArray = new int[indexList.size()];
		for (int i = 0; i < indexArray.length; i++) {
			indexArray[i] = indexList.get(i);
		}
		setMesh(vertexList.toArray(new Point3d[0]), colorList.toArray(new Color3f[0]), indexArray);
	}

	private static Vector3d toVector(Point3d point) {
		return Vector3d.xyz(point.x, point.y, point.z);
	}

	/**
	 * @return the known position within TOLERANCE of the given one, or the given one, now known
	 */
	private static Point3d weld(List<Point3d> positions, Vector3d position) {
		Point3d point = new Point3d(position.x(), position.y(), position.z());
		for (Point3d known : positions) {
			if (known.epsilonEquals(point, TOLERANCE)) {
				return known;
			}
		}
		positions.add(point);
		return point;
	}

	private static int vertexIndex(List<Point3d> vertexList, List<Color3f> colorList, Point3d position,
			Color3f color) {
		for (int i = 0; i < vertexList.size(); i++) {
			if (vertexList.get(i) == position && colorList.get(i).equals(color)) {
				return i;
			}
		}
		vertexList.add(position);
		colorList.add(color);
		return vertexList.size() - 1;
	}

	private static void dropCollinearCorners(List<Point3d> corners) {
		boolean dropped = true;
		while (dropped && corners.size() >= 3) {
			dropped = false;
			for (int i = 0; i < corners.size(); i++) {
				Point3d previous = corners.get((i + corners.size() - 1) % corners.size());
				Point3d next = corners.get((i + 1) % corners.size());
				if (lineDistance(previous, next, corners.get(i)) < TOLERANCE) {
					corners.remove(i);
					dropped = true;
					break;
				}
			}
		}
	}

	private static double lineDistance(Point3d a, Point3d b, Point3d point) {
		javax.vecmath.Vector3d ab = new javax.vecmath.Vector3d();
		ab.sub(b, a);
		javax.vecmath.Vector3d ap = new javax.vecmath.Vector3d();
		ap.sub(point, a);
		javax.vecmath.Vector3d cross = new javax.vecmath.Vector3d();
		cross.cross(ab, ap);
		return cross.length() / ab.length();
	}
}
