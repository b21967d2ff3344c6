package org.lordaro;

import java.io.Serializable;

/**
 * Base domain interface
 */
public interface DomainObject extends Serializable {
    
}
