/*
 * Holds an empty, package-private onTaskComplete hook that takes a result Bundle.
 */
package com.fensalio.tcs.interfaces;

import android.os.Bundle;

public class OnTaskCompleted {
    void onTaskComplete(Bundle result) {
    }
}
