/*
 * Holds six counts describing a figure (points, edges, faces, non-grid points, general edges and
 * general faces) and turns them into one integer score. calcFitness weights each count with a
 * factor read from the Config singleton. getFitnessCategory sorts that score into easy, medium or
 * hard. The two string methods format the raw counts, one plainly and one with localized labels
 * from I18n.
 */
package at.ac.zenvinix.math.polytope;

import at.ac.zenvinix.math.polytope.i18n.I18n;
import at.ac.zenvinix.math.polytope.util.Config;

public class FitnessParameters{
	private int pointCount;
	private int edgeCount;
	private int faceCount;
	private int nonGridPointCount;
	private int generalEdgeCount;
	private int generalFaceCount;
	
	/**
	 * Written only by calcFitness, so it holds the last computed score and stays 0 until then.
	 */
	private int fitness;
	
	public FitnessParameters(int pointCount, int edgeCount, int faceCount, int nonGridPointCount, int generalEdgeCount, int generalFaceCount) {
		this.pointCount = pointCount;
		this.edgeCount = edgeCount;
		this.faceCount = faceCount;
		this.nonGridPointCount = nonGridPointCount;
		this.generalEdgeCount = generalEdgeCount;
		this.generalFaceCount = generalFaceCount;
	}

	public int getPointCount() {
		return pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public int getEdgeCount() {
		return edgeCount;
	}

	public void setEdgeCount(int edgeCount) {
		this.edgeCount = edgeCount;
	}

	public int getFaceCount() {
		return faceCount;
	}

	public void setFaceCount(int faceCount) {
		this.faceCount = faceCount;
	}

	public int getNonGridPointCount() {
		return nonGridPointCount;
	}

	public void setNonGridPointCount(int nonGridPointCount) {
		this.nonGridPointCount = nonGridPointCount;
	}

	public int getGeneralEdgeCount() {
		return generalEdgeCount;
	}

	public void setGeneralEdgeCount(int generalEdgeCount) {
		this.generalEdgeCount = generalEdgeCount;
	}

	public int getGeneralFaceCount() {
		return generalFaceCount;
	}

	public void setGeneralFaceCount(int generalFaceCount) {
		this.generalFaceCount = generalFaceCount;
	}


	
	/**
	 * Reads the weights on each call, so changed settings take effect. With weights of 1, 2 and 3
	 * and the rest 0, counts of 8, 12 and 6 give 8+24+18 = 50. Integer overflow is not detected.
	 */
	public int calcFitness(){
		Config config = Config.getInstance();

		fitness = pointCount * config.getGenericAlgorithmWeightPoints()
				+edgeCount * config.getGenericAlgorithmWeightEdges()
				+faceCount * config.getGenericAlgorithmWeightFaces()
				+nonGridPointCount * config.getGenericAlgorithmWeightNonGridPoints()
				+ generalEdgeCount * config.getGenericAlgorithmWeightGeneralEdges()
				+ generalFaceCount * config.getGenericAlgorithmWeightGeneralFaces();
		
		return fitness;
	}
	
	@Override
	public String toString() {
		// Lists the counts in constructor order, separated by single spaces.
		StringBuilder sb = new StringBuilder();
		sb.append(pointCount);
		sb.append(" ");
		sb.append(edgeCount);
		sb.append(" ");
		sb.append(faceCount);
		sb.append(" ");
		sb.append(nonGridPointCount);
		sb.append(" ");
		sb.append(generalEdgeCount);
		sb.append(" ");
		sb.append(generalFaceCount);

		return sb.toString();
	}
	
	/**
	 * Builds two lines of three labeled counts separated by tabs, with the labels looked up
	 * through I18n.
	 */
	public String toDetailedString() {
		StringBuilder sb = new StringBuilder();		
		sb.append(I18n.getString("fitnessParameters.toDetailedString.pointCount"));
		sb.append(": ");
		sb.append(pointCount);
		sb.append("\t ");
		sb.append(I18n.getString("fitnessParameters.toDetailedString.edgeCount"));
		sb.append(": ");
		sb.append(edgeCount);
		sb.append("\t ");
		sb.append(I18n.getString("fitnessParameters.toDetailedString.faceCount"));
		sb.append(": ");
		sb.append(faceCount);
		sb.append("\n");
		sb.append(I18n.getString("fitnessParameters.toDetailedString.nonGridPointCount"));
		sb.append(": ");
		sb.append(nonGridPointCount);
		sb.append("\t ");
		sb.append(I18n.getString("fitnessParameters.toDetailedString.generalEdgeCount"));
		sb.append(": ");
		sb.append(generalEdgeCount);
		sb.append("\t ");
		sb.append(I18n.getString("fitnessParameters.toDetailedString.generalFaceCount"));
		sb.append(": ");
		sb.append(generalFaceCount);

		return sb.toString();
	}

	public String getFitnessCategory() {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString("fitnessParameters.toDetailedString.estimatedDifficulty"));
		sb.append(": ");
		// This local shadows the field, which calcFitness also refreshes.
		int fitness = this.calcFitness();

		// The bands are fixed and do not depend on the configured weights: below 60 is easy, 60 to
		// 119 is medium, and 120 and up is hard, so the score of 50 above would be easy.
		if (fitness < 60) {
			// set difficulty easy
			sb.append(I18n.getString("fitnessParameters.toDetailedString.estimatedDifficulty_Easy"));
		} else if (fitness < 120) {
			// set difficulty to medium
			sb.append(I18n.getString("fitnessParameters.toDetailedString.estimatedDifficulty_Medium"));
		} else {
			// set difficulty to hard
			sb.append(I18n.getString("fitnessParameters.toDetailedString.estimatedDifficulty_Hard"));
		}
		return sb.toString();
	}

}
