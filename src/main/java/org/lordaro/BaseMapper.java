/*
 * Data-access contract for type T keyed by a serializable id; saveOrUpdate accepts any
 * DomainObject.
 */
package org.lordaro;

import java.io.Serializable;
import java.util.List;

public interface BaseMapper<T,PK extends Serializable> {
	List<T> getAll();
	public T get(PK id);
	public boolean exists(PK id);
    public void remove(PK id);
    public void saveOrUpdate(DomainObject o);


	
	
	

}
