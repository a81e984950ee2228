package gob.osinergmin.facilito.dao;

import java.util.ArrayList;

/**
 * Common contract for the table access classes in this package.
 */
public interface DAO<T> {

	public String getTableName();
	
	public long insert(T object);
	
	public int delete(T object);
	
	public T getById(long id);
	
	public ArrayList<T> getElements();
	
	public ArrayList<T> getElements(String condicion);

    public void clearTable();
}
