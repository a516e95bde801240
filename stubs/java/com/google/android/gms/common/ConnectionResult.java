// Stand-in for Google Play services' ConnectionResult, written for this project: only the code the app reads.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
