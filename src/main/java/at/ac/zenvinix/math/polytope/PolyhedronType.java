/*
 * Enumerates the five polyhedron kinds: RLP, EO, GENERIC, COMBINATION and OTHER.
 */
package at.ac.zenvinix.math.polytope;

import java.io.Serializable;

public enum PolyhedronType implements Serializable {
	RLP,
	EO,
	GENERIC,
	COMBINATION,
	OTHER
}
