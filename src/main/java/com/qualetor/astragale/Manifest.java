/*
 * Exposes the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.qualetor.astragale;

public final class Manifest {

	public final static class permission {
		public final static String C2D_MESSAGE = "com.qualetor.astragale.saintsauveur.permission.C2D_MESSAGE";
	}
	
}
