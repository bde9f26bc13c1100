/*
 * Turns Serializable objects into byte arrays and back with standard Java object streams,
 * reporting every failure as null.
 */
package sdk.account.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of stored objects.
 */
public class CryptoUtil {
    /** Null when the object cannot be serialized. */
    public static byte[] serialize(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closed before toByteArray so the object stream flushes its buffered data into the
            // byte array.
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            // Covers, for example, a NotSerializableException from a field whose type is not
            // Serializable.
            return null;
        }
    }

    /** Null for null input or data that does not deserialize. */
    public static Object deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                // Returns whatever type was stored, and the caller casts it.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
