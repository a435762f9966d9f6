package edu.brilevan.cs.comsc243em.emendelo.calibration;

import processing.core.PVector;

/**
 * A matrix of floats, read and written as m[row][col].
 * Used as a 4x4 transform of 3D points.
 */
public class Matrix {

	float[][] m;

	/**
	 * Creates an identity matrix of the given size
	 * 
	 * @param rows
	 * @param cols
	 */
	public Matrix(int rows, int cols) {
		m = new float[rows][cols];
		// Ones only on the leading diagonal, min(rows, cols) long; the rest stay 0.
		for(int i=0; i<Math.min(rows, cols); i++){
			m[i][i] = 1;
		}
	}

	/**
	 * Creates a 4x4 matrix from 16 values given row by row
	 * 
	 * @param values
	 */
	public Matrix(float... values) {
		m = new float[4][4];
		for(int i=0; i<16; i++){
			// Fewer than 16 values throws; values[6] goes to m[1][2].
			m[i/4][i%4] = values[i];
		}
	}

	public static Matrix transpose(Matrix a) {
		Matrix t = new Matrix(a.m[0].length, a.m.length);
		for(int r=0; r<a.m.length; r++){
			for(int c=0; c<a.m[r].length; c++){
				t.m[c][r] = a.m[r][c];
			}
		}
		return t;
	}

	/**
	 * @param p
	 * @return this matrix times (p.x, p.y, p.z, 1)
	 */
	public PVector transform(PVector p) {
		float[] v = new float[3];
		// The bottom row is never read, so there is no perspective divide; column 3 adds as a
		// translation.
		for(int r=0; r<3; r++){
			v[r] = m[r][0]*p.x + m[r][1]*p.y + m[r][2]*p.z + m[r][3];
		}
		return new PVector(v[0], v[1], v[2]);
	}
}
