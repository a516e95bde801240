/*
 * Callback contract through which a finished service call delivers its Bundle result.
 */
package com.fensalio.tcs.interfaces;

import android.os.Bundle;

public interface ServiceCallInterface {
	void onCallComplete(Bundle result);

}
