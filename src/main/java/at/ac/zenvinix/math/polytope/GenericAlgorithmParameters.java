/*
 * Carries the settings for one run of the generation algorithm: target fitness, sizes of the
 * initial, combination and mutation populations, grid point count, a population percentage, the
 * polyhedron types to use, a fitness tolerance, an iteration cap and a seed. Values are fixed at
 * construction and only read afterwards. The type set, however, is stored and returned as the same
 * object that was passed in, so later changes to it show through.
 */
package at.ac.zenvinix.math.polytope;

import java.util.EnumSet;

public class GenericAlgorithmParameters {
	private int optimalFitness;

	private int initialPopulationSize;
	private int combinationPopulationSize;
	private int mutationPopulationSize;
	
	private int gridPointCount;
	
	private float RLPPopulationPercentage;
	private EnumSet<PolyhedronType> usedPolyhedronTypesForGeneration;
	
	private float fitnessTolerance;
	private int maxNumberOfIterations;
	
	private int seed;
	
	public GenericAlgorithmParameters(int optimalFitness,
			int initialPopulationSize, int combinationPopulationSize,
			int mutationPopulationSize, int gridPointCount,
			float RLPPopulationPercentage,
			EnumSet<PolyhedronType> usedPolyhedronTypesForGeneration,
			float fitnessTolerance, int maxNumberOfIterations,
			int seed) {
		this.optimalFitness = optimalFitness;
		this.initialPopulationSize = initialPopulationSize;
		this.combinationPopulationSize = combinationPopulationSize;
		this.mutationPopulationSize = mutationPopulationSize;
		this.gridPointCount = gridPointCount;
		this.RLPPopulationPercentage = RLPPopulationPercentage;
		this.usedPolyhedronTypesForGeneration = usedPolyhedronTypesForGeneration;
		this.fitnessTolerance = fitnessTolerance;
		this.maxNumberOfIterations = maxNumberOfIterations;
		this.seed = seed;
	}

	public int getInitialPopulationSize() {
		return initialPopulationSize;
	}

	public int getCombinationPopulationSize() {
		return combinationPopulationSize;
	}

	public int getMutationPopulationSize() {
		return mutationPopulationSize;
	}

	public int getMaxNumberOfIterations() {
		return maxNumberOfIterations;
	}

	public float getFitnessTolerance() {
		return fitnessTolerance;
	}

	public int getGridPointCount() {
		return gridPointCount;
	}

	public float getRLPPopulationPercentage() {
		return RLPPopulationPercentage;
	}

	public int getOptimalFitness() {
		return optimalFitness;
	}
	
	public int getSeed() {
		return seed;
	}

	public EnumSet<PolyhedronType> getUsedPolyhedronTypesForGeneration() {
		return usedPolyhedronTypesForGeneration;
	}
	
	/**
	 * Splits the initial population evenly across the chosen types and ignores the type argument.
	 * Integer division drops the remainder, so 100 over 3 types gives 33 each, and an empty type
	 * set throws ArithmeticException.
	 */
	public int getPopulationSizePerType(PolyhedronType type){
		return initialPopulationSize / usedPolyhedronTypesForGeneration.size();
	}

}
