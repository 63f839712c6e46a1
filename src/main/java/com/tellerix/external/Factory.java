/*
 * Turns a host's parsed config into the Controller it drives.
 */
package com.tellerix.external;

import com.tellerix.model.Data;

public interface Factory {
    Controller getController(Data data);
}
