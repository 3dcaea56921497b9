/*
 * Orders polyhedra by how far their calculated fitness lies from a fixed reference value, nearest
 * first. For reference 10, a fitness of 12 (distance 2) sorts before a fitness of 5 (distance 5).
 */
package at.ac.zenvinix.math.polytope;

import java.util.Comparator;

public class PolyhedronComparator implements Comparator<Polyhedron> {

	private int referenceValue = 0;

	public PolyhedronComparator(int referenceValue) {
		this.referenceValue = referenceValue;

	}

	@Override
	public int compare(Polyhedron o1, Polyhedron o2) {
		int o1AbsFitness = Math.abs(o1.getFitnessParameters().calcFitness() - referenceValue);
		int o2AbsFitness = Math.abs(o2.getFitnessParameters().calcFitness() - referenceValue);
		return (o1AbsFitness - o2AbsFitness);
	}

}
