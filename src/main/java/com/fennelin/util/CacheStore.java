package com.fennelin.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps a serializable object in a file; null when the file is missing or unreadable. */
public class CacheStore {

	public static void put(String filePath, Object value) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filePath));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object get(String filePath) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(filePath));
			Object value = in.readObject();
			in.close();
			return value;
		} catch (Exception e) {
			return null;
		}
	}
}
