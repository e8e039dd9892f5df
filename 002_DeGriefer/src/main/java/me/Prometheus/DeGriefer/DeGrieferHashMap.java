/*
 * Keeps a String-to-String map and stores it in one file with Java serialization. The constructor
 * reads that file, or starts empty if it does not exist. read and write go straight to the map,
 * and purgeValue drops entries by value. Changes stay in memory until persist overwrites the file
 * with the whole map.
 */
package me.Prometheus.DeGriefer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class DeGrieferHashMap {
private HashMap<String,String> map;
private String path;


	@SuppressWarnings("unchecked")
	public DeGrieferHashMap(String path) throws IOException, ClassNotFoundException{
		this.path = path;
		try (FileInputStream fileIn = new FileInputStream(path);
				ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
			map = (HashMap<String,String>) objectIn.readObject();
		} catch (FileNotFoundException e) {
			map = new HashMap<String, String>();
		}
	}

	public String read(String key){
		return map.get(key);
	}
	
	public String write(String key, String value){
		 return map.put(key, value);
	}

	public void purgeValue(String value){
		Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator();
		try
		{
			for (;;)
			{
				Map.Entry<String,String> next = iterator.next();
	
				// Removing through the iterator lets entries be deleted while the iteration is
				// still running, without a ConcurrentModificationException.
				if (value.equals(next.getValue()))
					iterator.remove();
			}
		}
		catch (NoSuchElementException e)
		{
			// the loop ends once the iterator runs out of entries
		}
	}

	public void persist() throws IOException{
		try (FileOutputStream fileOut = new FileOutputStream(path);
				ObjectOutputStream objectOut = new ObjectOutputStream(fileOut)) {
			objectOut.writeObject(map);
			objectOut.flush();
		}
	}


}
