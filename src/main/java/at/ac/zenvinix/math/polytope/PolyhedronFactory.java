/*
 * Builds Polyhedron objects in several ways and hands each back ready for display. Fixed example
 * shapes list their corner points in an array and add quads or triangles by index through the two
 * addTriangleFacesToList helpers. buildRLP takes the convex hull of randomly chosen lattice
 * points. buildEO unites random prisms as unbboolean CSG solids and reads the resulting triangle
 * mesh back into faces, and combineTwoPolyhedra joins two shapes the same way around a splitting
 * box. useGeneticAlgorithm evolves a population made by these builders, and buildFromConfig picks
 * a builder and its parameters from the Config singleton; buildRLP, buildEO and
 * useGeneticAlgorithm each treat a seed of zero as a request to draw and log a fresh seed.
 */
package at.ac.zenvinix.math.polytope;

import at.ac.zenvinix.math.polytope.util.Config;
import at.ac.zenvinix.math.polytope.util.Exceptions.FaceValidationException;
import at.ac.zenvinix.math.polytope.util.Exceptions.PolyhedronGenerationException;
import at.ac.zenvinix.math.polytope.util.GlobalConstants;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import unbboolean.gui.solidpanels.InvalidBooleanOperationException;
import unbboolean.solids.CSGSolid;
import unbboolean.solids.CompoundSolid;
import unbboolean.solids.CustomSolid;

/**
 * The Class PolyhedronFactory generates Polyhedron.
 *
 */
public class PolyhedronFactory {

	/**
	 * Shared by all static builders. Chosen seeds are logged at warn level, and passing a logged
	 * seed back as a nonzero start seed makes buildRLP or buildEO draw the same random points
	 * again.
	 */
	static final Logger logger = LogManager.getLogger();
	
	/**
	 * Builds a simple cube.
	 *
	 * @return the polyhedron
	 */
	public static Polyhedron buildSimpleCube() {
		// Logs at info level, unlike the other fixed example builders below, which log nothing.
		logger.info("started to build simple cube");
		
		// define the cube's coordinates and the colors of the faces
		Point cubeCoordinates[] = {
				new Point(1.0f, 1.0f, 1.0f), new Point(0.0f, 1.0f, 1.0f), new Point(0.0f, 0.0f, 1.0f), new Point(1.0f, 0.0f, 1.0f),
				new Point(1.0f, 1.0f, 0.0f), new Point(0.0f, 1.0f, 0.0f), new Point(0.0f, 0.0f, 0.0f), new Point(1.0f, 0.0f, 0.0f)};
				
		// Six colors, one per quad call below in the same order; each is passed unchanged to both
		// triangles of its side.
		Color3f faceColors[] = { 
				new Color3f(1.0f, 1.0f, 1.0f), new Color3f(-1.0f, 1.0f, 1.0f), new Color3f(-1.0f, -1.0f, 1.0f), new Color3f(1.0f, -1.0f, 1.0f), 
				new Color3f(1.0f, 1.0f, -1.0f), new Color3f(-1.0f, 1.0f, -1.0f)
		};
		
		List<TriangleFace> faces = new Vector<TriangleFace>();
		
		// add faces to the polyhedron
		addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 2, 3, faceColors[0]);
		// Each four-index call splits its quad along the diagonal from the first to the third
		// index, so 4, 5, 1, 0 becomes triangles 4-5-1 and 1-0-4; the six calls give the twelve
		// triangles of the unit cube.
		addTriangleFacesToList(faces, cubeCoordinates, 4, 5, 1, 0, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 6, 5, 4, 7, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 5, 6, 2, 1, faceColors[3]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 3, 7, 4, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 6, 7, 3, 2, faceColors[5]);
		
		// The third argument is the grid point count. Corners here use coordinates 0 and 1, which
		// is 0 to gridPointCount - 1 with a count of 2, the same range buildEO fills.
		return new Polyhedron(faces, PolyhedronType.OTHER, 2);
	}

	/**
	 * Builds example 1.
	 *
	 * @return the polyhedron
	 */
	public static Polyhedron buildEx1() {
		// Sixteen corners of a shape inside the 0..2 cube; the trailing numbers are the indices
		// that the face calls below use.
		Point cubeCoordinates[] = {
				new Point(0, 2, 2) , // 0
				new Point(2, 2, 2) , // 1
				new Point(2, 1, 2) , // 2 
				new Point(1, 1, 2) , // 3
				new Point(1, 0, 2) , // 4
				new Point(0, 0, 2) , // 5
				new Point(0, 0, 1) , // 6
				new Point(0, 1, 1) , // 7
				new Point(0, 1, 0) , // 8
				new Point(0, 2, 0) , // 9
				new Point(2, 2, 0) , // 10
				new Point(2, 0, 0) , // 11
				new Point(2, 0, 1) , // 12
				new Point(1, 0, 0) , // 13
				new Point(1, 1, 0) , // 14
				new Point(2, 1, 1) , // 15
		};
		
		// Ten colors by index; a side built from several pieces reuses one index for all of them.
		Color3f faceColors[] = { 
				new Color3f(Color.CYAN), new Color3f(Color.GREEN), new Color3f(Color.MAGENTA), new Color3f(Color.ORANGE), 
				new Color3f(Color.PINK), new Color3f(Color.RED), new Color3f(Color.YELLOW), new Color3f(Color.WHITE), 
				new Color3f(Color.LIGHT_GRAY), new Color3f(Color.DARK_GRAY)
		};
		
		List<TriangleFace> faces = new Vector<TriangleFace>();
		
		// Sides that are not rectangles are built from several pieces with one color: these two
		// quads both lie in the plane z = 2 and together form one L-shaped side.
		addTriangleFacesToList(faces, cubeCoordinates, 0, 3, 2, 1, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 5, 4, 3, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 9, 8, 7, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 7, 6, 5, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 8, 9, 10, 14, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 10, 11, 13, 14, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 2, 15, 10, faceColors[3]);
		addTriangleFacesToList(faces, cubeCoordinates, 10, 15, 12, 11, faceColors[3]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 10, 9, faceColors[4]);
		
		addTriangleFacesToList(faces, cubeCoordinates, 3, 7, 8, 14, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 2, 3, 14, 15, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 15, 14, 13, 12, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 3, 4, 6, 7, faceColors[7]);
		
		// Three-index calls add a single triangle; these two fill triangular sides in the plane y
		// = 0.
		addTriangleFacesToList(faces, cubeCoordinates, 4, 5, 6, faceColors[8]);
		addTriangleFacesToList(faces, cubeCoordinates, 11, 12, 13, faceColors[9]);
		
		// Coordinates reach 2, so the grid point count is 3.
		return new Polyhedron(faces, PolyhedronType.OTHER, 3);
	}
	
	/**
	 * Builds example 1.1.
	 *
	 * @return the polyhedron
	 */
	public static Polyhedron buildEx1_1() {
		// Twelve corners in the 0..2 cube, including the inner point 11 at (1, 1, 1), where four
		// of the faces below meet.
		Point cubeCoordinates[] = {
				new Point(0, 2, 0) // 0 
				,new Point(0, 2, 1) // 1
				,new Point(1, 2, 1) // 2 
				,new Point(1, 2, 0) // 3
				,new Point(1, 0, 0) // 4
				,new Point(0, 0, 0) // 5
				,new Point(0, 0, 1) // 6
				,new Point(0, 0, 2) // 7
				,new Point(2, 0, 2) // 8
				,new Point(2, 0, 0) // 9
				,new Point(2, 2, 2) // 10
				,new Point(1, 1, 1) // 11
		};
		
		Color3f faceColors[] = { 
				new Color3f(Color.CYAN), new Color3f(Color.GREEN), new Color3f(Color.MAGENTA), new Color3f(Color.ORANGE), 
				new Color3f(Color.PINK), new Color3f(Color.RED), new Color3f(Color.YELLOW), new Color3f(Color.WHITE), 
				new Color3f(Color.LIGHT_GRAY), new Color3f(Color.DARK_GRAY)
		};
		
		List<TriangleFace> faces = new Vector<TriangleFace>();
		
		addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 2, 3, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 5, 6, 1, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 3, 4, 5, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 6, 11, 2, faceColors[3]);
		addTriangleFacesToList(faces, cubeCoordinates, 7, 8, 10, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 2, 11, 4, 3, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 6, 7, 10, 11, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 11, 10, 9, faceColors[7]);
		
		addTriangleFacesToList(faces, cubeCoordinates, 8, 9, 10, faceColors[8]);
		// These three calls share color 9 and all lie in the plane y = 0, so together they cover
		// one side made of two triangles and a quad.
		addTriangleFacesToList(faces, cubeCoordinates, 5, 4, 6, faceColors[9]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 9, 6, faceColors[9]);
		addTriangleFacesToList(faces, cubeCoordinates, 6, 9, 8, 7, faceColors[9]);
		
		return new Polyhedron(faces, PolyhedronType.OTHER, 3);
	}
	
	/**
	 * Builds example 2.
	 *
	 * @return the polyhedron
	 */
	public static Polyhedron buildEx2() {
		// Nine corners, all with coordinates from 0 to 2, matching the grid point count 3 passed
		// at the end.
		Point cubeCoordinates[] = {
				new Point(0, 2, 2) , // 0
				new Point(1, 2, 2) , // 1 
				new Point(2, 2, 1) , // 2
				new Point(2, 2, 0) , // 3
				new Point(0, 2, 0) , // 4
				new Point(0, 0, 0) , // 5
				new Point(1, 0, 2) , // 6 
				new Point(2, 0, 2) , // 7
				new Point(2, 0, 0) , // 8
		};
		
		Color3f faceColors[] = { 
				new Color3f(Color.CYAN), new Color3f(Color.GREEN), new Color3f(Color.MAGENTA), new Color3f(Color.ORANGE), 
				new Color3f(Color.PINK), new Color3f(Color.RED), new Color3f(Color.YELLOW), new Color3f(Color.WHITE)
		};
		
		List<TriangleFace> faces = new Vector<TriangleFace>();
		
		// The quad and the triangle with color 0 both lie in the plane y = 2 and together form one
		// five-sided side with corners 0, 1, 2, 3 and 4.
		addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 3, 4, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 2, 3, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 4, 5, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 5, 6, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 6, 7, 1, faceColors[3]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 7, 2, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 2, 7, 8, 3, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 3, 8, 5, 4, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 5, 8, 7, 6, faceColors[7]);
		
		return new Polyhedron(faces, PolyhedronType.OTHER, 3);
	}
	
	/**
	 * Builds example 2.1.
	 *
	 * @return the polyhedron
	 */
	public static Polyhedron buildEx2_1() {
		// Ten corners in the 0..2 cube; points 1 and 8 sit at x = y = 1 on the top and bottom
		// planes.
		Point cubeCoordinates[] = {
				 new Point(2, 2, 2) // 0
				,new Point(1, 1, 2) // 1
				,new Point(0, 0, 2) // 2
				,new Point(2, 0, 2) // 3
				,new Point(2, 0, 1) // 4
				,new Point(0, 0, 0) // 5
				,new Point(0, 2, 0) // 6
				,new Point(0, 2, 1) // 7
				,new Point(1, 1, 0) // 8
				,new Point(2, 2, 0) // 9 
		};
		
		Color3f faceColors[] = { 
				new Color3f(Color.CYAN), new Color3f(Color.GREEN), new Color3f(Color.MAGENTA), new Color3f(Color.ORANGE), 
				new Color3f(Color.PINK), new Color3f(Color.RED), new Color3f(Color.YELLOW), new Color3f(Color.WHITE),
				new Color3f(Color.LIGHT_GRAY), new Color3f(Color.DARK_GRAY)
		};
		
		List<TriangleFace> faces = new Vector<TriangleFace>();
		
		// Color 0 covers the plane z = 2 with two triangles that share the edge 1-3.
		addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 3, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 2, 3, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 7, 2, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 8, 6, 7, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 9, 8, 1, faceColors[3]);
		addTriangleFacesToList(faces, cubeCoordinates, 2, 7, 6, 5, faceColors[4]);
		// Color 5 is repeated on two triangles that meet along the edge 4-8.
		addTriangleFacesToList(faces, cubeCoordinates, 4, 5, 8, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 8, 9, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 3, 4, 9, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 2, 5, 4, 3, faceColors[7]);
		addTriangleFacesToList(faces, cubeCoordinates, 5, 6, 8, faceColors[8]);
		
		return new Polyhedron(faces, PolyhedronType.OTHER, 3);
	}
	
	/**
	 * Builds example 3.
	 *
	 * @return the polyhedron
	 */
	public static Polyhedron buildEx3() {
		// Twelve corners in the 0..2 cube; corner 4 at (1, 1, 1) and corner 10 at (1, 1, 2) are
		// shared by several faces.
		Point cubeCoordinates[] = {
				new Point(0, 2, 0) , // 0
				new Point(0, 0, 0) , // 1
				new Point(0, 0, 1) , // 2
				new Point(0, 1, 1) , // 3
				new Point(1, 1, 1) , // 4
				new Point(2, 1, 1) , // 5
				new Point(2, 2, 0) , // 6
				new Point(2, 0, 0) , // 7
				new Point(2, 0, 2) , // 8
				new Point(0, 0, 2) , // 9
				new Point(1, 1, 2) , // 10
				new Point(2, 1, 2) , // 11
		};
		
		Color3f faceColors[] = { 
				new Color3f(Color.CYAN), new Color3f(Color.GREEN), new Color3f(Color.MAGENTA), new Color3f(Color.ORANGE), 
				new Color3f(Color.PINK), new Color3f(Color.RED), new Color3f(Color.YELLOW), new Color3f(Color.WHITE), 
				new Color3f(Color.LIGHT_GRAY), new Color3f(Color.DARK_GRAY)
		};
		
		List<TriangleFace> faces = new Vector<TriangleFace>();
		
		addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 2, 3, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 2, 4, 3, faceColors[1]);
		// Color 2 is used for a quad and a triangle that share the edge 4-6.
		addTriangleFacesToList(faces, cubeCoordinates, 0, 3, 4, 6, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 5, 6, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 2, 9, 10, 4, faceColors[3]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 10, 11, 5, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 8, 11, 10, 9, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 5, 11, 8, 7, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 5, 7, 6, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 6, 7, 1, faceColors[7]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 7, 8, 2, faceColors[8]);
		addTriangleFacesToList(faces, cubeCoordinates, 2, 8, 9, faceColors[8]);
		
		return new Polyhedron(faces, PolyhedronType.OTHER, 3);
	}
	
	/**
	 * Builds example 9.
	 *
	 * @return the polyhedron
	 */
	public static Polyhedron buildEx9() {
		// Twenty-eight corners spanning 0..3 on each axis, hence the grid point count 4 at the
		// end.
		Point cubeCoordinates[] = {
				 new Point(0, 3, 0), // 0
				 new Point(0, 0, 0)  // 1
				,new Point(0, 0, 3)  // 2
				,new Point(0, 3, 3)  // 3
				,new Point(0, 3, 2)  // 4
				,new Point(0, 3, 1)  // 5
				,new Point(1, 3, 1)  // 6
				,new Point(1, 3, 0)  // 7
				,new Point(1, 1, 0)  // 8
				,new Point(1, 1, 1)  // 9
				,new Point(1, 1, 2)  // 10
				,new Point(1, 1, 3)  // 11
				,new Point(1, 3, 3)  // 12
				,new Point(1, 3, 2)  // 13
				,new Point(2, 1, 3)  // 14
				,new Point(2, 1, 2)  // 15
				,new Point(2, 1, 1)  // 16
				,new Point(2, 1, 0)  // 17
				,new Point(2, 3, 0)  // 18
				,new Point(2, 3, 1)  // 19
				,new Point(3, 3, 1)  // 20
				,new Point(3, 3, 0)  // 21
				,new Point(3, 3, 2)  // 22
				,new Point(2, 3, 2)  // 23
				,new Point(2, 3, 3)  // 24
				,new Point(3, 3, 3)  // 25
				,new Point(3, 0, 3)  // 26
				,new Point(3, 0, 0)  // 27
		};
		
		Color3f faceColors[] = { 
				new Color3f(Color.CYAN), new Color3f(Color.GREEN), new Color3f(Color.MAGENTA), new Color3f(Color.ORANGE), 
				new Color3f(Color.PINK), new Color3f(Color.RED), new Color3f(Color.YELLOW), new Color3f(Color.WHITE), 
				new Color3f(Color.LIGHT_GRAY), new Color3f(Color.DARK_GRAY)
		};
		
		List<TriangleFace> faces = new Vector<TriangleFace>();
		
		// The four color-0 quads all lie in the plane y = 3.
		addTriangleFacesToList(faces, cubeCoordinates, 0, 5, 6, 7, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 3, 12, 13, 4, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 18, 19, 20, 21, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 22, 23, 24, 25, faceColors[0]);
		
		// Color 1 is used both for the x = 0 side here and for the x = 3 side further down, so a
		// color does not identify a single side.
		addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 5, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 4, 5, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 2, 3, 4, faceColors[1]);
		
		addTriangleFacesToList(faces, cubeCoordinates, 2, 11, 12, 3, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 2, 26, 14, 11, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 14, 26, 25, 24, faceColors[2]);
		
		addTriangleFacesToList(faces, cubeCoordinates, 22, 25, 26, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 22, 26, 20, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 20, 26, 27, 21, faceColors[1]);
		
		addTriangleFacesToList(faces, cubeCoordinates, 17, 18, 21, 27, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 8, 17, 27, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 7, 8, 1, faceColors[2]);
		
		addTriangleFacesToList(faces, cubeCoordinates, 1, 27, 26, 2, faceColors[3]);
		
		// These three color-4 quads all lie in the plane y = 1 and run from x = 1 to x = 2.
		addTriangleFacesToList(faces, cubeCoordinates, 8, 9, 16, 17, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 9, 10, 15, 16, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 10, 11, 14, 15, faceColors[4]);
		
		addTriangleFacesToList(faces, cubeCoordinates, 16, 19, 18, 17, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 16, 20, 19, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 15, 22, 20, 16, faceColors[7]);
		addTriangleFacesToList(faces, cubeCoordinates, 15, 23, 22, faceColors[8]);
		addTriangleFacesToList(faces, cubeCoordinates, 14, 24, 23, 15, faceColors[9]);
		
		addTriangleFacesToList(faces, cubeCoordinates, 6, 9, 8, 7, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 5, 9, 6, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 10, 9, 5, faceColors[7]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 13, 10, faceColors[8]);
		addTriangleFacesToList(faces, cubeCoordinates, 10, 13, 12, 11, faceColors[9]);
		
		// Coordinates reach 3, so the grid point count is 4.
		return new Polyhedron(faces, PolyhedronType.OTHER, 4);
	}
	
	/**
	 * Builds stair.
	 *
	 * @return the polyhedron
	 */
	public static Polyhedron buildStair() {
		// Fourteen corners of a two-level shape in the 0..2 cube: 0 to 3 at height z = 2, 4 to 9
		// at z = 1 and 10 to 13 at z = 0.
		Point cubeCoordinates[] = {
				new Point(1, 1, 2) , // 0
				new Point(0, 1, 2) , // 1
				new Point(0, 0, 2) , // 2
				new Point(1, 0, 2) , // 3
				new Point(2, 2, 1) , // 4
				new Point(0, 2, 1) , // 5
				new Point(0, 1, 1) , // 6
				new Point(0, 0, 1) , // 7
				new Point(2, 0, 1) , // 8
				new Point(2, 1, 1) , // 9
				new Point(2, 2, 0) , // 10
				new Point(0, 2, 0) , // 11
				new Point(0, 0, 0) , // 12
				new Point(2, 0, 0) , // 13
		};
		
		// Nine colors; index 8 is used once, for the quad 0-3-8-9.
		Color3f faceColors[] = { 
				new Color3f(Color.CYAN), new Color3f(Color.GREEN), new Color3f(Color.MAGENTA), new Color3f(Color.ORANGE), 
				new Color3f(Color.PINK), new Color3f(Color.RED), new Color3f(Color.YELLOW), new Color3f(Color.WHITE), 
				new Color3f(Color.LIGHT_GRAY)
		};
		
		List<TriangleFace> faces = new Vector<TriangleFace>();
		
		addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 2, 3, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 9, 6, 1, 0, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 5, 6, 9, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 10, 11, 5, 4, faceColors[3]);
		// Some colors cover two pieces of one side; color 4 covers the x = 0 side with the quads
		// 5-11-12-6 and 1-6-12-2.
		addTriangleFacesToList(faces, cubeCoordinates, 5, 11, 12, 6, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 6, 12, 2, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 9, 13, 10, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 9, 8, 13, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 3, 8, 9, faceColors[8]);
		addTriangleFacesToList(faces, cubeCoordinates, 11, 10, 13, 12, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 12, 13, 8, faceColors[7]);
		addTriangleFacesToList(faces, cubeCoordinates, 12, 8, 3, 2, faceColors[7]);
		
		// Coordinates reach 2, so the grid point count is 3.
		return new Polyhedron(faces, PolyhedronType.OTHER, 3);
	}
	
	/**
	 * Builds cannon.
	 *
	 * @return the polyhedron
	 */
	public static Polyhedron buildCannon() {
		// Fourteen corners spanning 0..3; corners 2, 3, 12 and 13 lie at y = 1, and corners 5 to 8
		// lie at z = 3.
		Point cubeCoordinates[] = {
				 new Point(0, 0, 0)// 0
				,new Point(0, 0, 3)// 1
				,new Point(0, 1, 2)// 2
				,new Point(0, 1, 1)// 3
				,new Point(0, 3, 0)// 4
				,new Point(1, 2, 3)// 5
				,new Point(1, 3, 3)// 6
				,new Point(2, 3, 3)// 7
				,new Point(2, 2, 3)// 8
				,new Point(3, 3, 0)// 9
				,new Point(3, 0, 0)// 10
				,new Point(3, 0, 3)// 11
				,new Point(3, 1, 2)// 12
				,new Point(3, 1, 1)// 13
		};
		
		Color3f faceColors[] = { 
				new Color3f(Color.CYAN), new Color3f(Color.GREEN), new Color3f(Color.MAGENTA), new Color3f(Color.ORANGE), 
				new Color3f(Color.RED), new Color3f(Color.PINK), new Color3f(Color.YELLOW), new Color3f(Color.WHITE), 
				new Color3f(Color.LIGHT_GRAY)
		};
		
		List<TriangleFace> faces = new Vector<TriangleFace>();
		
		// Color 0 covers the x = 0 side with a quad and a triangle.
		addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 2, 3, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 3, 4, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 3, 5, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 5, 6, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 5,8,7,6, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 4,6,7,9, faceColors[3]);
		addTriangleFacesToList(faces, cubeCoordinates, 3,13,8,5, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 3,2,12,13, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 1,11,12,2, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 7,8,9, faceColors[7]);
		addTriangleFacesToList(faces, cubeCoordinates, 8,13,9, faceColors[7]);
		// Color 8 covers the x = 3 side with a triangle and a quad that share the edge 10-13.
		addTriangleFacesToList(faces, cubeCoordinates, 13,10,9, faceColors[8]);
		addTriangleFacesToList(faces, cubeCoordinates, 12, 11 ,10, 13, faceColors[8]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 0, 10, 11, faceColors[3]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 4, 9, 10, faceColors[5]);
		
		// Coordinates reach 3, so the grid point count is 4.
		return new Polyhedron(faces, PolyhedronType.OTHER, 4);
	}
	
	/**
	 * Builds step.
	 *
	 * @return the polyhedron
	 */
	public static Polyhedron buildStep() {
		// Sixteen corners spanning 0..3 on each axis.
		Point cubeCoordinates[] = {
				 new Point(1, 2, 2)// 0
				,new Point(1, 1, 2)// 1
				,new Point(2, 1, 2)// 2
				,new Point(2, 2, 2)// 3
				,new Point(2, 2, 1)// 4
				,new Point(1, 2, 1)// 5
				,new Point(3, 3, 0)// 6
				,new Point(2, 3, 0)// 7
				,new Point(1, 3, 0)// 8
				,new Point(0, 3, 0)// 9
				,new Point(0, 0, 3)// 10
				,new Point(1, 0, 3)// 11
				,new Point(2, 0, 3)// 12
				,new Point(3, 0, 3)// 13
				,new Point(3, 0, 0)// 14
				,new Point(0, 0, 0)// 15
		};
		
		Color3f faceColors[] = { 
				new Color3f(Color.CYAN), new Color3f(Color.GREEN), new Color3f(Color.MAGENTA), new Color3f(Color.ORANGE), 
				new Color3f(Color.RED), new Color3f(Color.PINK), new Color3f(Color.YELLOW), new Color3f(Color.WHITE), 
				new Color3f(Color.LIGHT_GRAY)
		};
		
		List<TriangleFace> faces = new Vector<TriangleFace>();
		
		addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 2, 3, faceColors[0]);
		addTriangleFacesToList(faces, cubeCoordinates, 4, 5, 0, 3, faceColors[1]);
		addTriangleFacesToList(faces, cubeCoordinates, 0, 5, 1, faceColors[2]);
		addTriangleFacesToList(faces, cubeCoordinates, 3, 2, 4, faceColors[3]);
		// The four color-4 quads all lie in the plane y + z = 3 and ring the inner square 1-2-4-5,
		// the loop where the four faces above attach.
		addTriangleFacesToList(faces, cubeCoordinates, 6, 9, 5, 4, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 9, 10, 1, 5, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 1, 10, 13, 2, faceColors[4]);
		addTriangleFacesToList(faces, cubeCoordinates, 2, 13, 6, 4, faceColors[4]);
		
		addTriangleFacesToList(faces, cubeCoordinates, 6, 14, 15, 9, faceColors[5]);
		addTriangleFacesToList(faces, cubeCoordinates, 14, 13, 10, 15, faceColors[6]);
		addTriangleFacesToList(faces, cubeCoordinates, 9, 15, 10, faceColors[7]);
		addTriangleFacesToList(faces, cubeCoordinates, 6, 13, 14, faceColors[8]);
		
		// Coordinates reach 3, so the grid point count is 4.
		return new Polyhedron(faces, PolyhedronType.OTHER, 4);
	}
	
	/**
	 * Builds a random extrusion polyhedron.
	 *
	 * @param gridPointCount the grid point count
	 * @param startSeed the start seed
	 * @param numberOfEOs the number of extrusion objects
	 * @return the Polyhedron
	 * @throws PolyhedronGenerationException 
	 */
	public static Polyhedron buildEO(int gridPointCount, int startSeed, int numberOfEOs) throws PolyhedronGenerationException {
		// Start time for the duration that is logged at debug level once the mesh has been
		// converted.
		long startTime = System.currentTimeMillis();
		int seed;
		
		// Zero means no seed was chosen: a fresh seed is drawn from an unseeded Random and logged,
		// so the run can be repeated by passing that value back.
		if(startSeed == 0){
			Random seedGenerator = new Random();
			seed = seedGenerator.nextInt();
			logger.warn("random seed for EO: " + seed);
		} else {
			logger.warn("used seed for EO: " + startSeed);
			seed = startSeed;
		}
		// This single generator supplies every coordinate for both prism families, so a fixed seed
		// and grid count yield the same drawn points.
		Random r = new Random(seed);
		
		// Prisms are split between the two extrusion directions, with the odd one along x. For
		// example, 5 requested gives 3 along x and 2 along z, and 1 requested gives 1 along x and
		// none along z.
		int numberOfEOTurned = numberOfEOs / 2;
		int numberOfEONotTurned = numberOfEOTurned +  numberOfEOs % 2;
		
		CSGSolid bs = null;
		
		// --------------------------------- not turned
		for(int i = 0; i < numberOfEONotTurned; i++){
			Set<Point> newPoints = new HashSet<Point>();
			// Base points are drawn on the plane x = 0 with integer y and z from 0 to
			// gridPointCount - 1. Drawing goes on until the set holds at least four points with
			// three of them off one line, so the base outline has area.
			while(!contains3NonColinearPoints(newPoints) || newPoints.size() < 4){
				float y = r.nextInt(gridPointCount);
				float z = r.nextInt(gridPointCount);
				newPoints.add(new Point(0.0f, y, z));
			}
			// The first half of the array holds the base points and the second half their copies
			// on the far plane x = gridPointCount - 1 at the same y and z. With gridPointCount 5,
			// base point (0, 2, 3) is paired with (4, 2, 3), so the hull is a prism through the
			// whole grid along x.
			Point[] setVertices = new Point[newPoints.size() * 2];
			Iterator<Point> it = newPoints.iterator();
			int counter = 0;
			while(counter < newPoints.size()){
				
				setVertices[counter] = it.next();
				setVertices[counter + newPoints.size()] = 
						new Point(gridPointCount - 1, setVertices[counter].getY(), setVertices[counter].getZ());
				counter++;
			} 
			// The first prism starts the running solid, and each later one is merged into it by a
			// CompoundSolid union. A failed operation aborts the whole generation.
			if(bs == null){
				// getBoxSolid turns the hull polyhedron into a CSG solid; this family is colored
				// cyan.
				bs = new Polyhedron(buildConvexHull(setVertices), PolyhedronType.EO, gridPointCount).getBoxSolid(new Color3f(Color.CYAN));
			} else {
				CustomSolid bsTmp = new Polyhedron(buildConvexHull(setVertices), PolyhedronType.EO, gridPointCount).getBoxSolid(new Color3f(Color.CYAN));
				
				try {
					// Each union nests the previous solid, so n prisms build a chain of n - 1
					// unions.
					bs = new CompoundSolid("test", CompoundSolid.UNION, bs, bsTmp);
				} catch (InvalidBooleanOperationException e) {
					throw new PolyhedronGenerationException(e);
				}
			}
		}
		
		// ---------------------------------- turned
		CSGSolid bs2 = null;
		// The second family mirrors the first, but draws its bases on z = 0 and extrudes them
		// along z to z = gridPointCount - 1, colored orange.
		for(int i = 0; i < numberOfEOTurned; i++){
			Set<Point> newPoints = new HashSet<Point>();
			while(!contains3NonColinearPoints(newPoints) || newPoints.size() < 4){
				float x = r.nextInt(gridPointCount);
				float y = r.nextInt(gridPointCount);
				newPoints.add(new Point(x, y, 0.0f));
			}
			Point[] setVertices = new Point[newPoints.size() * 2];
			Iterator<Point> it = newPoints.iterator();
			int counter = 0;
			while(counter < newPoints.size()){
				
				setVertices[counter] = it.next();
				setVertices[counter + newPoints.size()] = 
						new Point(setVertices[counter].getX(), setVertices[counter].getY(), gridPointCount - 1);
				counter++;
			} 
			if(bs2 == null){
				bs2 = new Polyhedron(buildConvexHull(setVertices), PolyhedronType.EO, gridPointCount).getBoxSolid(new Color3f(Color.ORANGE));
			} else {
				CustomSolid bsTmp = new Polyhedron(buildConvexHull(setVertices), PolyhedronType.EO, gridPointCount).getBoxSolid(new Color3f(Color.ORANGE));
				
				try {
					bs2 = new CompoundSolid("test", CompoundSolid.UNION, bs2, bsTmp);
				} catch (InvalidBooleanOperationException e) {
					throw new PolyhedronGenerationException(e);
				}
			}
		}
		
		// A single prism has no turned part to join, so it is the result itself.
		CSGSolid comp = bs;
		try {
			if (bs2 != null)
				comp = new CompoundSolid("test", CompoundSolid.UNION, bs, bs2);
		} catch (InvalidBooleanOperationException e) {
			throw new PolyhedronGenerationException(e);
		}
		
		
		// The united solid is read back as a triangle mesh: a vertex array, one color per vertex,
		// and an index array in which each run of three indices names one triangle.
		Point3d[] vertices = comp.getVertices();
		Color3f[] colors = comp.getColors();
		int[] indices = comp.getIndices();
		
		List<TriangleFace> endFaces = new Vector<TriangleFace>();
		// One face per index triple, so 36 indices give 12 faces. Coordinates are narrowed from
		// double to float, and each face takes the color of its first vertex.
		for(int i = 0; i < indices.length / 3; i++){
			endFaces.add(new TriangleFace(
					new Point( (float)vertices[indices[i*3]].x,(float)vertices[indices[i*3]].y,(float)vertices[indices[i*3]].z), 
					new Point((float)vertices[indices[i*3 + 1]].x,(float)vertices[indices[i*3 + 1]].y,(float)vertices[indices[i*3 + 1]].z),
					new Point((float)vertices[indices[i*3 +2]].x,(float)vertices[indices[i*3 +2]].y,(float)vertices[indices[i*3 +2]].z),
					colors[indices[i*3]]));
		}
		
		// The measured time covers point drawing, hulls, CSG unions and mesh conversion, but not
		// the artifact check or the recoloring.
		logger.debug("generating EO took: " + (System.currentTimeMillis() - startTime) + " ms");
		
		Polyhedron poly = new Polyhedron(endFaces, PolyhedronType.EO, gridPointCount);
		// Unlike in buildRLP, a result with 2d artifacts is only logged here and is still
		// returned.
		if(poly.has2dArtifacts()) {
			logger.warn("Generation of Extrusion Object with seed {} generated 2d artifacts.", seed);
		}	
		// Recoloring runs after the artifact check, on every shape this method returns.
		poly.recolorPolyhedron();
		
		return poly;
	}
	
	/**
	 * Check if the given set of points contains any three non colinear points.
	 *
	 * @param points the points
	 * @return true, if successful
	 */
	private static boolean contains3NonColinearPoints(Set<Point> points){
		// Tries every ordered triple, so the cost grows with the cube of the set size, and fewer
		// than three distinct points returns false. A third point closer than the tolerance to the
		// line through the other two counts as collinear.
		for(Point point : points){
			for(Point point2 : points){
				if(point.equalsWithTolerance(point2)){
					continue;
				}
				for(Point point3 : points){
					if(point.equalsWithTolerance(point3) || point.equalsWithTolerance(point2)){
						continue;
					} else {
						// Only the distance of point3 from the line through point and point2
						// matters; a triple counts as a witness once that distance reaches
						// GlobalConstants.TOLERANCE.
						Edge testEdge = new Edge(point, point2);
						if(testEdge.lineDistance(point3) < GlobalConstants.TOLERANCE){
							continue;
						} else {
							// Returns at the first witness, so the full triple scan runs only for
							// sets that fail.
							return true;
						}
					}
				}
			}
		}
		
		// Reached when all points coincide within tolerance or lie on one line, for example (0, 0,
		// 0), (0, 1, 1) and (0, 2, 2).
		return false;
	}
	
	/**
	 * Builds a random lattice polytop.
	 *
	 * @param gridPointCount the grid point count
	 * @param startSeed the start seed
	 * @param populationPercentage the population percentage
	 * @return the polyhedron
	 * @throws PolyhedronGenerationException 
	 */
	public static Polyhedron buildRLP(int gridPointCount, int startSeed, float populationPercentage) throws PolyhedronGenerationException {
		// Start time for the debug duration below; a retry after 2d artifacts measures its own
		// time.
		long startTime = System.currentTimeMillis();
		
		int seed;
		// Zero asks for a fresh seed, which is drawn and logged so that it can be passed back to
		// repeat the same points.
		if(startSeed == 0){
			Random seedGenerator = new Random();
			seed = seedGenerator.nextInt();
			logger.warn("random seed for RLP: " + seed);
		} else {
			logger.warn("used seed for RLP: " + startSeed);
			seed = startSeed;
		}
		
		// Drives only the choice of lattice points; the hull routine uses its own unseeded
		// generator for colors.
		Random r = new Random(seed);
		
		int counter = 0;
		// One slot per lattice point, and four more: a pass starts with at most four points chosen
		// and can choose every lattice point again. For example, gridPointCount 4 gives 68 slots.
		Point[] allPossibleVertices = new Point[gridPointCount * gridPointCount * gridPointCount + 4];
		
		// Percent becomes probability: 25 becomes 0.25, the chance that each lattice point is
		// chosen in one pass.
		float populationRate = populationPercentage / 100;
		
		// Whole passes over the grid repeat until at least five points are chosen. The count is
		// checked only between passes, and a later pass can pick a lattice point chosen before, so
		// setVertices may hold repeated coordinates. For example, gridPointCount 4 at 10 percent
		// gives about 6.4 expected points per pass out of 64.
		while(counter < 5){
			for(int i = 0; i < gridPointCount; i++){
				for(int j = 0; j < gridPointCount; j++){
					for(int k = 0; k < gridPointCount; k++){
						if(r.nextDouble() < populationRate){
							allPossibleVertices[counter] = new Point(i,j,k);
							counter++;
						}
					}
				}
			}
		}
		
		// Copies only the filled prefix, so the hull sees no empty slots.
		Point[] setVertices = new Point[counter];
		for(int i = 0; i < counter; i++){
			setVertices[i] = allPossibleVertices[i];
		}
		
		Vector<TriangleFace> facesToDisplay = buildConvexHull(setVertices);
		
		// The measured time covers point drawing and the hull only.
		logger.debug("generating RLP took: " + (System.currentTimeMillis() - startTime) + " ms");
		
		Polyhedron polyhedron = new Polyhedron(facesToDisplay, PolyhedronType.RLP, gridPointCount);
		
		// With an explicit seed, a retry would draw the same points, so the seed is reported in
		// the exception. With seed 0, the method calls itself again with 0, which draws a new
		// seed, until it finds a shape without artifacts.
		if(polyhedron.has2dArtifacts()){
			logger.warn("Generation of random lattice polytope with seed {} generated 2d artifacts.", seed);
			if(startSeed != 0){
				logger.warn("Seed {} generated 2d artifacts and was startSeed paramerter.", seed);
				throw new PolyhedronGenerationException(Integer.valueOf(seed).toString());
			} else {
				return buildRLP(gridPointCount, startSeed, populationPercentage);
			}
		} else {
			// Only a shape without artifacts is recolored and returned.
			polyhedron.recolorPolyhedron();
			return polyhedron;
		}
	}
	
	/**
	 * Builds polyhedron from configuration.
	 *
	 * @param type the type of the polyhedron
	 * @return the polyhedron
	 * @throws PolyhedronGenerationException 
	 */
	public static Polyhedron buildFromConfig(PolyhedronType type) throws PolyhedronGenerationException{
		// Uses the configured polyhedron seed; as in the builders, 0 there asks RLP and EO for a
		// fresh random seed.
		return buildFromConfig(type, Config.getInstance().getPolyhedronSeed());
	}
	
	/**
	 * Builds polyhedron from configuration.
	 *
	 * @param type the type of the polyhedron
	 * @param seed the seed
	 * @return the polyhedron
	 * @throws PolyhedronGenerationException 
	 */
	public static Polyhedron buildFromConfig(PolyhedronType type, int seed) throws PolyhedronGenerationException{
		logger.debug("buildFromConfig started with PolyhedronType" + type);
		
		Config cnfg = Config.getInstance();
		
		// The seed argument reaches only RLP and EO. GENERIC takes its seed from the genetic
		// algorithm settings, and COMBINATION reads both of its seeds from Config. Any other type,
		// such as OTHER, throws IllegalArgumentException.
		switch (type) {
			case RLP:
				return buildRLP(cnfg.getGridPointCount(), seed, cnfg.getRlpPopulationPercentage());
			case EO:
				return buildEO(cnfg.getGridPointCount(), seed, cnfg.getEoNumberOfPolyhedra());
			case GENERIC:
				return useGeneticAlgorithm(new GenericAlgorithmParameters(
							cnfg.getGenericAlgorithmOptimalFitness(),
							cnfg.getGenericAlgorithmInitialPopulationSize(),
							cnfg.getGenericAlgorithmCombinationPopulationSize(),
							cnfg.getGenericAlgorithmMutationPopulationSize(),
							cnfg.getGenericAlgorithmGridPointCount(),
							cnfg.getGenericAlgorithmRLPPopulationPercentage(),
							cnfg.getGenericAlgorithmUsedPolyhedronTypesForGeneration(),
							cnfg.getGenericAlgorithmFitnessTolerance(),
							cnfg.getGenericAlgorithmMaxNumberOfIterations(),
							cnfg.getGenericAlgorithmSeed()
						));
			case COMBINATION:
				return buildCombinationFromConfig();
			default:
				throw new IllegalArgumentException("PolyhedronType must be EO, RLP or COMBINATION!");
		}
	}
	
	/**
	 * Starts the genetic algorithm with the given parameters.
	 *
	 * @param parameters the parameters
	 * @return the polyhedron
	 */
	public static Polyhedron useGeneticAlgorithm(GenericAlgorithmParameters parameters) {
		logger.debug("Start genetic algorithm");
		
		// Candidates are kept sorted so that index 0 is the one the loop tests against the optimal
		// fitness.
		List<Polyhedron> population = new ArrayList<Polyhedron>();
		Config config = Config.getInstance();
		
		int seed;
		
		// Zero asks for a fresh seed, which is drawn and logged like the seeds of the builders.
		if(parameters.getSeed() == 0){
			Random seedGenerator = new Random();
			seed = seedGenerator.nextInt();
			logger.warn("random seed for Generic algorithm: " + seed);
		} else {
			logger.warn("used seed for Generic algorithm: " + parameters.getSeed());
			seed = parameters.getSeed();
		}
		// This generator supplies the seeds of the starting RLP and EO shapes and every parent,
		// vertex and mutation choice, so a fixed seed fixes those draws.
		Random r = new Random(seed);
		
		// Each configured type contributes getPopulationSizePerType(type) shapes. An RLP or EO
		// that fails to build is logged and skipped, so the starting population can be smaller
		// than asked for.
		for(PolyhedronType type: parameters.getUsedPolyhedronTypesForGeneration()){
			for(int i = 0; i < parameters.getPopulationSizePerType(type); i++){
				switch (type) {
					case RLP:
						try {
							population.add(buildRLP(parameters.getGridPointCount(), r.nextInt(), parameters.getRLPPopulationPercentage()));
						} catch (Exception e) {
							logger.warn("Caught an Exception (Type: {}) while creating RLP in genetic algorithm", e.getClass());
						}
						break;
					case EO:
						try {
							// EO shapes here take the prism count from the GA settings of Config,
							// not from parameters.
							population.add(buildEO(parameters.getGridPointCount(), r.nextInt(), config.getGaEoNumberOfPolyhedra()));
						} catch (Exception e) {
							logger.warn("Caught an Exception (Type: {}) while creating EO in genetic algorithm", e.getClass());
						}
						break;
					default:
						// Other types go through buildFromConfig with the configured seed; an
						// exception from it is not caught here and ends the whole run.
						population.add(buildFromConfig(type));
						break;
				}
			}
		}
		logger.debug("start population created");
		// The comparator is built around the optimal fitness; after sorting, index 0 holds the
		// candidate that the loop below judges.
		PolyhedronComparator comparator = new PolyhedronComparator(parameters.getOptimalFitness());
		Collections.sort(population, comparator);
		
		int iterationCounter = 0;
		
		logger.debug("Start iteration of genetic algorithm");
		// Stops once the best fitness is within the tolerance of the optimum or the iteration
		// limit is reached; with optimum 0.5 and tolerance 0.01, a best value of 0.505 ends the
		// loop.
		while(Math.abs(population.get(0).getFitnessParameters().calcFitness() - parameters.getOptimalFitness()) > parameters.getFitnessTolerance()
				&& iterationCounter < parameters.getMaxNumberOfIterations()){
			logger.warn("Iteration {} of genetic algorithm", iterationCounter);
			// Parents are picked by an index below getInitialPopulationSize, and the same parent
			// may be picked twice. If the population is smaller, an index past its end throws into
			// the catch below and that child is skipped. The split point is half the grid count by
			// integer division, so 7 gives 3.
			if(config.isGaUseCombination()){
				for(int i = 0; i < parameters.getCombinationPopulationSize(); i++){
					try{
						population.add(combineTwoPolyhedra(
								population.get(r.nextInt(parameters.getInitialPopulationSize())),
								population.get(r.nextInt(parameters.getInitialPopulationSize())),
								parameters.getGridPointCount() / 2));
					} catch (Exception e) {
						logger.warn("Error while combining two polyhedra");
					}
				}
			}
			if(config.isGaUseMutation()){
				for(int i = 0; i < parameters.getMutationPopulationSize(); i++){
					try{
						// Works on the result of deepCopy, then moves one random vertex to the
						// position that mutate returns, bounded by gridPointCount - 1 on each
						// axis.
						Polyhedron newPoly = population.get(r.nextInt(parameters.getInitialPopulationSize())).deepCopy();
						Point randomPoint = newPoly.getRandomPoint();
						
						// The child joins the population only if moveVertice reports success and
						// the moved shape has no 2d artifacts.
						if(newPoly.moveVertice(randomPoint, randomPoint.mutate(
								parameters.getGridPointCount() - 1, 
								parameters.getGridPointCount() - 1, 
								parameters.getGridPointCount() - 1, 
								r))){
							if(newPoly.has2dArtifacts()) {
								logger.warn("mutated Polyhedron has 2d artifacts");
							} else {
								population.add(newPoly);
							}
						}
					}catch (Exception e) {
						logger.warn("Error while mutating a polyhedron");
					}
				}
			}
			
			// Parents and children compete together: after sorting, only the first
			// getInitialPopulationSize candidates are kept, so the front of the sorted list
			// carries over to the next round.
			Collections.sort(population, comparator);
			List<Polyhedron> newPopulation = new ArrayList<Polyhedron>();
			
			for(int i = 0; i < parameters.getInitialPopulationSize() && i < population.size(); i++){
				newPopulation.add(population.get(i));
			}
			
			population = newPopulation;
			iterationCounter++;
		}
		logger.debug("return solution of genetic algorithm");
		// The winner is relabeled and recolored in place and returned as the list's own object.
		population.get(0).setTypeToGeneric();
		population.get(0).recolorPolyhedron();
		return population.get(0);
	}
	
	/**
	 * Combines two polyhedra.
	 *
	 * @param topPoly the top polyhedron
	 * @param botPoly the bot polyhedron
	 * @param splitPoint the split point
	 * @return the polyhedron
	 */
	private static Polyhedron combineTwoPolyhedra(Polyhedron topPoly, Polyhedron botPoly, float splitPoint){
		logger.debug("start with combineTwoPolyhedra");

		// Both shapes must exist and share a grid point count, since one splitting box is applied
		// to both.
		if(topPoly == null || botPoly == null || !(topPoly.getGridPointCount() == botPoly.getGridPointCount())){
			throw new IllegalArgumentException("The two given polyhedra are not legal; maybe they have different grit point counts..");
		} else {
			int gridpointCount = topPoly.getGridPointCount();
			
			// The split height must lie below the grid point count.
			if(splitPoint >= gridpointCount){
				throw new IllegalArgumentException("The combinationFactor (" + splitPoint + ") can not be greater or equal than the grid point count (" + gridpointCount + ")");
			}
			
			long startTime = System.currentTimeMillis();
			logger.info("started to build the splitting polyhedron");
			// The splitting box covers the full grid in x and z and reaches from y = 0 up to y =
			// splitPoint; with grid count 5 and split point 2, it spans x 0..4, y 0..2 and z 0..4.
			// The corner order matches buildSimpleCube, so the same six quad calls close it.
			Point cubeCoordinates[] = {
					new Point(topPoly.getGridPointCount() - 1, splitPoint, topPoly.getGridPointCount() - 1), 
					new Point(0.0f, splitPoint, topPoly.getGridPointCount() - 1), 
					new Point(0.0f, 0.0f, topPoly.getGridPointCount() - 1), 
					new Point(topPoly.getGridPointCount() - 1, 0.0f, topPoly.getGridPointCount() - 1), 
					new Point(topPoly.getGridPointCount() - 1, splitPoint, 0.0f), 
					new Point(0.0f, splitPoint, 0.0f), 
					new Point(0.0f, 0.0f, 0.0f), 
					new Point(topPoly.getGridPointCount() - 1, 0.0f, 0.0f)};
			
			List<TriangleFace> faces = new Vector<TriangleFace>();
			
			// add faces to the polyhedron
			addTriangleFacesToList(faces, cubeCoordinates, 0, 1, 2, 3, null);
			addTriangleFacesToList(faces, cubeCoordinates, 4, 5, 1, 0, null);
			addTriangleFacesToList(faces, cubeCoordinates, 6, 5, 4, 7, null);
			addTriangleFacesToList(faces, cubeCoordinates, 5, 6, 2, 1, null);
			addTriangleFacesToList(faces, cubeCoordinates, 0, 3, 7, 4, null);
			addTriangleFacesToList(faces, cubeCoordinates, 6, 7, 3, 2, null);
			
			// This helper box is used only for its CSG solid below.
			Polyhedron splittingPolyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 6);
			
			// topBlock keeps the part of topPoly that lies outside the box and botBlock the part
			// of botPoly inside it, so the union stacks the top of one shape on the bottom of the
			// other.
			CompoundSolid topBlock = null;
			try {
				// The top part is the difference with the splitting box, in orange, and the bottom
				// part the intersection with the same box, with no color. The two results are then
				// merged by union.
				topBlock = new CompoundSolid("test", CompoundSolid.DIFFERENCE, topPoly.getBoxSolid(new Color3f(Color.ORANGE)), splittingPolyhedron.getBoxSolid(new Color3f(Color.ORANGE)));
			} catch (InvalidBooleanOperationException e) {
				// PolyhedronGenerationException is thrown here without a throws clause, so it is
				// unchecked; useGeneticAlgorithm catches it as a general Exception.
				throw new PolyhedronGenerationException(e);
			}
			
			CompoundSolid botBlock = null;
			try {
				botBlock = new CompoundSolid("test", CompoundSolid.INTERSECTION, botPoly.getBoxSolid(null), splittingPolyhedron.getBoxSolid(null));
			} catch (InvalidBooleanOperationException e) {
				throw new PolyhedronGenerationException(e);
			}
		
			CompoundSolid comp = null;
			try {
				comp = new CompoundSolid("test", CompoundSolid.UNION, topBlock, botBlock);
			} catch (InvalidBooleanOperationException e) {
				throw new PolyhedronGenerationException(e);
			}
			
			// Same mesh read-back as in buildEO: each index triple becomes one triangle colored by
			// its first vertex.
			Point3d[] vertices = comp.getVertices();
			Color3f[] colors = comp.getColors();
			int[] indices = comp.getIndices();
			
			List<TriangleFace> endFaces = new Vector<TriangleFace>();
			for(int i = 0; i < indices.length / 3; i++){
				endFaces.add(new TriangleFace(
						new Point( (float)vertices[indices[i*3]].x,(float)vertices[indices[i*3]].y,(float)vertices[indices[i*3]].z), 
						new Point((float)vertices[indices[i*3 + 1]].x,(float)vertices[indices[i*3 + 1]].y,(float)vertices[indices[i*3 + 1]].z),
						new Point((float)vertices[indices[i*3 +2]].x,(float)vertices[indices[i*3 +2]].y,(float)vertices[indices[i*3 +2]].z),
						colors[indices[i*3]]));
			}
			
			// The duration is logged at warn level, so it shows with each combination the genetic
			// algorithm makes.
			logger.warn("generating combination of two polyhedra took: " + (System.currentTimeMillis() - startTime) + " ms");
			
			// Returned without recoloring; buildCombinationFromConfig and the end of
			// useGeneticAlgorithm recolor afterwards.
			return new Polyhedron(endFaces, PolyhedronType.COMBINATION, gridpointCount);
		}	
	}
	
	/**
	 * Builds polyhedra from and then combines them using config values.
	 *
	 * @return the polyhedron
	 * @throws PolyhedronGenerationException 
	 */
	private static Polyhedron buildCombinationFromConfig() throws PolyhedronGenerationException{
		Config cnfg = Config.getInstance();
		
		// The two parts use separate configured seeds, so they can differ even when both types are
		// the same.
		Polyhedron topPoly = buildFromConfig(cnfg.getTopPolyType(), cnfg.getPolyhedronSeed());
		Polyhedron botPoly = buildFromConfig(cnfg.getBotPolyType(), cnfg.getPolyhedronSeed2());
		
		// Each part is built with the grid point count configured for its type, and
		// combineTwoPolyhedra throws IllegalArgumentException if those counts differ.
		Polyhedron combinedPoly = combineTwoPolyhedra(topPoly, botPoly, Config.getInstance().getSplitPoint());
		combinedPoly.recolorPolyhedron();
		return combinedPoly;
	}
	
	/**
	 * Builds the convex hull using some geometric formula.
	 *
	 * @param setVertices the set vertices
	 * @return the vector
	 */
	private static Vector<TriangleFace> buildConvexHull(Point[] setVertices){
		// Used only for random face colors, so the face colors of a hull differ between runs even
		// for the same points.
		Random r = new Random();
		
		// init tetrahedron	
		// find four points; the first two are the most distant points,
		// the third maximizes the distance to their line, the fourth the distance to the plane of all three
		
		int[] index = new int[6];
		
		// index[0..2] receive the points with the smallest x, y and z, and index[3..5] those with
		// the largest; strict comparisons keep the first point in array order on ties.
		float minXValue = Integer.MAX_VALUE;
		float minYValue = Integer.MAX_VALUE;
		float minZValue = Integer.MAX_VALUE;
		float maxXValue = Integer.MIN_VALUE;
		float maxYValue = Integer.MIN_VALUE;
		float maxZValue = Integer.MIN_VALUE;

		int counter = 0;
		
		for(Point point : setVertices){		
			if(point.getX() < minXValue){
				minXValue = point.getX();
				index[0] = counter;
			}
			if(point.getY() < minYValue){
				minYValue = point.getY();
				index[1] = counter;
			}
			if(point.getZ() < minZValue){
				minZValue = point.getZ();
				index[2] = counter;
			}
			
			if(point.getX() > maxXValue){
				maxXValue = point.getX();
				index[3] = counter;
			}
			if(point.getY() > maxYValue){
				maxYValue = point.getY();
				index[4] = counter;
			}
			if(point.getZ() > maxZValue){
				maxZValue = point.getZ();
				index[5] = counter;
			}
			
			counter++;
		}
		
		// find the most distant two point of this 6 point
		
		double maxDist = 0.0d;
		int indexP1 = 0;
		int indexP2 = 0;
		
		// Checks every pair among the six extreme points. j starts at i, but a point paired with
		// itself has distance 0 and never beats maxDist; if all points coincide, both indices stay
		// 0.
		for(int i = 0; i < 6; i++){
			for(int j = i; j < 6; j++){
				if(setVertices[index[i]].distance(setVertices[index[j]]) >  maxDist){
					indexP1 = index[i];
					indexP2 = index[j];
					maxDist = setVertices[index[i]].distance(setVertices[index[j]]);
				}
			}
		}
		
		// find the third point
		Point p1 = setVertices[indexP1];
		Point p2 = setVertices[indexP2];
		
		maxDist = 0;
		
		int indexP3 = 0;
		
		// The third point is the extreme point, other than p1 and p2, that lies farthest from the
		// line p1-p2: the length of the cross product of (q - p1) and (q - p2), divided by the
		// length of p2 - p1. For p1 (0, 0, 0), p2 (2, 0, 0) and q (1, 1, 0), the cross product is
		// (0, 0, 2), of length 2, which divided by 2 gives distance 1.
		for(int i = 0; i < 6; i++){
			if(indexP1 == index[i] || indexP2 == index[i]){
				continue;
			} else {
				Vector3f crossProduct = new Vector3f();
				
				Vector3f sub1 = new Vector3f(setVertices[index[i]]);
				Vector3f sub2 = new Vector3f(setVertices[index[i]]);
				Vector3f sub3 = new Vector3f(p2);
				
				sub1.sub(p1);
				sub2.sub(p2);
				
				crossProduct.cross(sub1, sub2);
				// Taking absolute components leaves the length unchanged.
				crossProduct.absolute();
				
				double dist = crossProduct.length();
				sub3.sub(p1);
				dist = dist / sub3.length();
				
				if(maxDist < dist){
					maxDist = dist;
					indexP3 = index[i];
				}
			}
		}
		
		Point p3 = setVertices[indexP3];
		
		// get the solution of the plane formula
		// ax+by+cz+d=0 by this p1,p2 and p3
		
		double a = (p2.getY() - p1.getY()) * (p3.getZ() - p1.getZ()) - (p3.getY() - p1.getY()) * (p2.getZ() - p1.getZ());
		double b = (p2.getZ() - p1.getZ()) * (p3.getX() - p1.getX()) - (p3.getZ() - p1.getZ()) * (p2.getX() - p1.getX());
		double c = (p2.getX() - p1.getX()) * (p3.getY() - p1.getY()) - (p3.getX() - p1.getX()) * (p2.getY() - p1.getY());
		double d = -(a*p1.getX() + b*p1.getY() + c*p1.getZ());
		
		// find the point with the biggest distance from the plane
		maxDist = 0;
		// Starts at index 4, which is kept if no vertex lies off the plane; buildRLP passes at
		// least five vertices and buildEO at least eight.
		int indexP4 = 4;
		
		double newDist;
		double denominator = Math.sqrt(a*a + b*b + c*c);
		for(int i = 0; i < setVertices.length; i++) {
			// Signed distance to the plane; only its size is compared, so the point may lie on
			// either side.
			newDist = (a*setVertices[i].getX() + b*setVertices[i].getY() + c*setVertices[i].getZ() + d) / denominator;
			if(Math.abs(newDist) > maxDist) {
				maxDist = Math.abs(newDist);
				indexP4 = i;
			}
		}
		
		Point p4 = setVertices[indexP4];
		
		// create all faces of the tetrahedron
		Vector<TriangleFace> faces = new Vector<TriangleFace>();
		
		TriangleFace face;
		// Each tetrahedron face is built from three of p1 to p4. If the remaining point has a
		// positive distance from it, the face is rebuilt with its first two points swapped,
		// reversing its vertex order; a positive distanceToPoint is treated throughout as lying in
		// front of a face. A face whose construction fails is left out, and only a blank line is
		// printed.
		try {
			face = new TriangleFace(p1, p2, p3, new Color3f(r.nextFloat(),r.nextFloat(),r.nextFloat()));
			if(face.distanceToPoint(p4) > 0){
				face = new TriangleFace(p2, p1, p3, new Color3f(r.nextFloat(),r.nextFloat(),r.nextFloat()));
			}
			faces.add(face);
		} catch (FaceValidationException e) {
			System.out.println();
		}
		try {
			face = new TriangleFace(p1, p2, p4, new Color3f(r.nextFloat(),r.nextFloat(),r.nextFloat()));
			if(face.distanceToPoint(p3) > 0){
				face = new TriangleFace(p2, p1, p4, new Color3f(r.nextFloat(),r.nextFloat(),r.nextFloat()));
			}
			faces.add(face);
		} catch (FaceValidationException e) {
			System.out.println();
		}
		try {
			face = new TriangleFace(p2, p3, p4, new Color3f(r.nextFloat(),r.nextFloat(),r.nextFloat()));
			if(face.distanceToPoint(p1) > 0){
				face = new TriangleFace(p3, p2, p4, new Color3f(r.nextFloat(),r.nextFloat(),r.nextFloat()));
			}
			faces.add(face);
		} catch (FaceValidationException e) {
			System.out.println();
		}
		try {
			face = new TriangleFace(p1, p3, p4, new Color3f(r.nextFloat(),r.nextFloat(),r.nextFloat()));
			if(face.distanceToPoint(p2) > 0){
				face = new TriangleFace(p3, p1, p4, new Color3f(r.nextFloat(),r.nextFloat(),r.nextFloat()));
			}
			faces.add(face);
		} catch (FaceValidationException e) {
			System.out.println();
		}
		
		// assign points to the faces
		
		for(int i = 0; i < setVertices.length; i++) {
			for(TriangleFace face1 : faces){
				if(face1.distanceToPoint(setVertices[i]) > 0){
					face1.addPoint(setVertices[i]);
					break;
				}
			}
		}
		
		Vector<TriangleFace> facesToDisplay = new Vector<TriangleFace>();
		
		// faces holds the faces still to process and facesToDisplay the finished ones. A face with
		// no assigned points is finished; otherwise its farthest point is added to the hull.
		while(faces.size() > 0){
			face = faces.get(0);
			
			if(face.getAssignedPoints().isEmpty()){
				facesToDisplay.add(face);
				faces.remove(0);
			} else {
				Point point = face.getMostDistantPoint();
				
				Vector<TriangleFace> seenFaces = new Vector<TriangleFace>();
				
				// Starting at 1 skips the current face itself. A face that sees the point is
				// collected only if it shares a vertex with the current face, from the pending
				// list here and from the finished list below.
				for(int i = 1; i < faces.size(); i++){
					TriangleFace actFace = faces.get(i);
					if(actFace.distanceToPoint(point) > 0){
						if(face.hasCommonVertice(actFace)){
							seenFaces.add(actFace);
						}
					}
				}
				
				for(int i = 0; i < facesToDisplay.size(); i++){
					TriangleFace actFace = facesToDisplay.get(i);
					if(actFace.distanceToPoint(point) > 0){
						if(face.hasCommonVertice(actFace)){
							seenFaces.add(actFace);
						}
					}
				}
				
				boolean notBorderEdge;
				
				// Edges of the current face and of the seen faces are merged: an edge that matches
				// one already in the list under Edge.equals is shared by two visible faces and is
				// removed, otherwise it is added. What remains is the horizon around the visible
				// region.
				Vector<Edge> edges = new Vector<Edge>();
				edges.addAll(face.getEdges());
				for(TriangleFace actFace : seenFaces){
					for(Edge edge : actFace.getEdges()){
						notBorderEdge = false;
						for(Edge edge2 : edges){
							if(edge2.equals(edge)){
								edges.remove(edge2);
								notBorderEdge = true;
								break;
							}
						}
						if(!notBorderEdge){
							edges.add(edge);
						}
					}
				}
				
				Vector<TriangleFace> newFaces = new Vector<TriangleFace>();
				
				// Each horizon edge and the new point form one new face with a fresh random color.
				for(Edge edge : edges){
					newFaces.add(new TriangleFace(edge.getP1(), edge.getP2(), point, new Color3f(r.nextFloat(),r.nextFloat(),r.nextFloat())));
				}
				
				// Points held by the removed faces are handed to the new faces, first match wins;
				// points in front of none now lie inside the hull and are dropped.
				Vector<Point> points = new Vector<Point>();
				for(TriangleFace face2 : seenFaces){
					points.addAll(face2.getAssignedPoints());
				}
				points.addAll(face.getAssignedPoints());
				
				for(int i = 0; i < points.size(); i++){
					for(TriangleFace face1 : newFaces){
						if(face1.distanceToPoint(points.get(i)) > 0){
							face1.addPoint(points.get(i));
							break;
						}
					}
				}
				
				// Index 0 is still the current face because nothing was inserted before it. Seen
				// faces leave both lists, and the new faces join the end of the pending list.
				faces.remove(0);
				faces.removeAll(seenFaces);
				facesToDisplay.removeAll(seenFaces);
				faces.addAll(newFaces);
			}
		}
		// Once no pending face holds a point, the finished faces form the hull surface.
		return facesToDisplay;
	}
	
	/**
	 * Adds two triangle faces using the given points to the face list. Really easy helper method
	 *
	 * @param faceList the face list
	 * @param coordinates the coordinates
	 * @param index1 the index1
	 * @param index2 the index2
	 * @param index3 the index3
	 * @param index4 the index4
	 * @param color the color
	 */
	private static void addTriangleFacesToList(List<TriangleFace> faceList, Point[] coordinates, int index1, int index2, int index3, int index4, Color3f color) {
		// Both triangles keep the order index1, index2, index3, index4 around the quad and share
		// the diagonal from index1 to index3. The same color object is passed to both, and null is
		// passed through as combineTwoPolyhedra gives it.
		faceList.add(new TriangleFace(coordinates[index1], coordinates[index2], coordinates[index3], color));
		faceList.add(new TriangleFace(coordinates[index3], coordinates[index4], coordinates[index1], color));
	}
	
	/**
	 * Adds one triangle face to the face list. Really easy helper method
	 *
	 * @param faceList the face list
	 * @param coordinates the coordinates
	 * @param index1 the index1
	 * @param index2 the index2
	 * @param index3 the index3
	 * @param color the color
	 */
	private static void addTriangleFacesToList(List<TriangleFace> faceList, Point[] coordinates, int index1, int index2, int index3, Color3f color) {
		// Used for sides that are triangles themselves or for triangular pieces of a larger side.
		faceList.add(new TriangleFace(coordinates[index1], coordinates[index2], coordinates[index3], color));
	}
	
	/**
	 * Loads a polyhedron from a file
	 *
	 * @param file the file to read from 
	 * @return the polyhedron
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static Polyhedron loadPolyhedron(File file) throws IOException {
		// Delegates to Polyhedron.loadPolyhedron; an IOException from reading passes straight to
		// the caller.
		return Polyhedron.loadPolyhedron(file);
	}
}
