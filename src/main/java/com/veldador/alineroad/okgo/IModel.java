package com.veldador.alineroad.okgo;

import java.io.Serializable;

/**
 * Marker type for response classes that OkGoHelp parses from JSON; declares no methods.
 */
public interface IModel extends Serializable {
}
