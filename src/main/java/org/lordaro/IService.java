package org.lordaro;

/**
 * marker interface for services
 */
public interface  IService {
}
