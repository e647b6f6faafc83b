/*
 * Converts between objects and bytes with Java serialization over in-memory streams. Each method
 * closes its streams on every path. Checked failures are reported by printing the stack trace and
 * returning null, so a null result can mean either a failure or a serialized null. Anything else
 * thrown, such as the NullPointerException from deserialize(null), is rethrown after the streams
 * close.
 */
package com.weibo.fm.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SerializationUtils {
    /**
     * Reads one object from data. An empty or truncated array fails in the ObjectInputStream
     * constructor with an IOException such as EOFException and yields null.
     */
    public static Object deserialize(byte[] data) {
        Object result = null;
        ByteArrayInputStream byteInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            byteInputStream = new ByteArrayInputStream(data);
            objectInputStream = new ObjectInputStream(byteInputStream);
            // Only the first object is read; any bytes after it are ignored.
            result = objectInputStream.readObject();
            // Closing happens inside the try, so a close failure is logged here rather than
            // reaching the IOException handler below.
            try {
                if (byteInputStream != null) {
                    byteInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
            try {
                if (byteInputStream != null) {
                    byteInputStream.close();
                }
                // objectInputStream is still null when its own constructor threw, so in that case
                // only the byte stream is closed.
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                if (byteInputStream != null) {
                    byteInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (byteInputStream != null) {
                    byteInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (byteInputStream != null) {
                    byteInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            throw th;
        }
        return result;
    }

    /**
     * Writes object as one serialized graph. A non-Serializable object anywhere in the graph
     * throws NotSerializableException, an IOException, so the method returns null.
     */
    public static byte[] serialize(Object object) {
        byte[] result = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            result = byteArrayOutputStream.toByteArray();
            try {
                // Streams are closed in reverse order of creation, the object stream first.
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            throw th;
        }
        return result;
    }
}
