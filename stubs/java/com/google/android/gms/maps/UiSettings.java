// Stand-in for Google Maps' UiSettings, written for this project: nothing is drawn, so its switch changes nothing.
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
