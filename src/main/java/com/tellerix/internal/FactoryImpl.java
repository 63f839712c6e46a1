/*
 * Returns a new ControllerImpl for every call; the factory keeps no instance.
 */
package com.tellerix.internal;

import com.tellerix.external.Controller;
import com.tellerix.external.Factory;
import com.tellerix.model.Data;

public class FactoryImpl implements Factory {
    public Controller getController(Data data) {
        return new ControllerImpl(data);
    }
}
