/*
 * Turns a Serializable object into a single-line Base64 string and back, using Java serialization
 * and the platform Base64 codec. A failed write yields "", and the reader maps that same "" to
 * null.
 */
package com.torrivio.hzjy.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与Base64字符串互转（保存搜索历史用），对象须实现Serializable
 */
public class Base64 {

	/**
	 * 序列化对象并编码为Base64字符串，失败时返回""
	 */
	public static String writeObjectToBase64(Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			// Closing flushes the object stream's buffer into bos, so toByteArray has to come
			// after it.
			oos.close();
			return android.util.Base64.encodeToString(bos.toByteArray(), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 由Base64字符串还原对象，空串或无法解析时返回null
	 */
	public static Object readBase64ToObject(String base64) {
		if (base64 == null || base64.equals("")) {
			return null;
		}
		try {
			// DEFAULT decoding also accepts the NO_WRAP text written above.
			byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
