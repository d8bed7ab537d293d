/*
 * Declares a key-value store addressed by a persistent id and a key, with typed getters,
 * overloaded setters for lists, maps, numbers, booleans and strings, and per-key read-only flags
 * and types.
 */
package cigb.app.data.persistence;

import java.util.List;
import java.util.Map;

public interface PersistentStorage {
	public void delete(Object pid, String key);
	public Boolean getBoolean(Object pid, String key);
	public Double getDouble(Object pid, String key);
	public Integer getInteger(Object pid, String key);
	public String getString(Object pid, String key);
	public List<?> getList(Object pid, String key);
	public Map<?,?> getMap(Object pid, String key);
	public boolean isReadOnly(String key);
	public void setReadOnly(String key, boolean value);
	/**
	 * Generic getter where the caller passes the class it expects back.
	 */
	public <T> T get (Object pid, String key, Class<T> type);
	public void set (Object pid, String key, List<?> val);
	public void set (Object pid, String key, Map<?,?> val);
	public void set (Object pid, String key, Integer val);
	public void set (Object pid, String key, Double val);
	public void set (Object pid, String key, Float val);
	public void set (Object pid, String key, Boolean val);
	public void set (Object pid, String key, String val);
	/**
	 * Java picks this overload only when the static type of val matches none of the more specific
	 * setters above, such as a Long.
	 */
	public void set (Object pid, String key, Object val);
	public boolean contains (Object pid, String key);
	public Class<?> getType(String key);
}
