/*
 * Base for domain objects that look up their mapper by name through the application controller and
 * save themselves through it.
 */
package org.lordaro;

public abstract class BaseDomainObject<T> implements DomainObject {

 private static final long serialVersionUID = -7959564056205603596L;


 private String mapperName = null;

 private Class mapperClazz = null;

 public BaseDomainObject(String mapperName) {
  this.mapperName = mapperName;


 }

 public T getMapper() {
    return  (T) ApplicationController.instance().locateObject(mapperName);
 }

 public BaseMapper getAnyMapper(String mapperName) {
    return  (BaseMapper) ApplicationController.instance().locateObject(mapperName);
 }

 /**
  *
  * @param name the spring bean name
  * @return the mapper bean
  */
 public T getMapper(String name) {
    return  (T) ApplicationController.instance().locateObject(name);
 }

 /**
  * Uses the name given to the constructor; the located object must be a BaseMapper or the cast
  * fails.
  */
 public void save() {
  ((BaseMapper)getMapper()).saveOrUpdate(this);
 }





}
