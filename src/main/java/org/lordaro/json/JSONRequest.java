package org.lordaro.json;

import java.io.Serializable;

/**
 * marker interface for all jsonrequests
 */
public interface JSONRequest extends Serializable {
}
