/*
 * Reads one Java-serialized object from a file and prints its runtime class and string form. The
 * two helpers differ only in the file they open, and main calls the TBox one. Both paths are
 * relative, so the program must start with the module root as the working directory.
 */
package it.uniroma1.dis.quonto.core.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class DeserializationTest {

    /**
     * The FileInputStream is closed in the finally block even when readObject fails. The stored
     * object's class must be on the classpath, otherwise ClassNotFoundException propagates.
     */
    private static void ucqDeserialization() throws IOException, ClassNotFoundException {
        FileInputStream fileInput = new FileInputStream(new File("./src/main/resources/serialization/test.txt"));
        Object obj;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInput);

            // Read objects
            obj = objectInputStream.readObject();
            objectInputStream.close();
        } finally {
            fileInput.close();
        }

        System.out.println(obj.getClass());
        System.out.println(obj);
    }

    private static void tboxDeserialization() throws IOException, ClassNotFoundException {
        FileInputStream fileInput = new FileInputStream(new File("./src/main/resources/serialization/testTbox.txt"));
        Object obj;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInput);

            // Read objects
            obj = objectInputStream.readObject();
            objectInputStream.close();
        } finally {
            fileInput.close();
        }

        System.out.println(obj.getClass());
        System.out.println(obj);
    }
	
	public static void main(String[] args) throws IOException, ClassNotFoundException {
        tboxDeserialization();
	}
       
}
