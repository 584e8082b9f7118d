package it.uniroma1.dis.mastro.api.tools;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * File helpers shared by the tools and mains (GT gives them short names).
 * Files are read and written as UTF-8.
 */
public class GlobalTools {

	/**
	 * Returns the whole content of the file at path.
	 * A file that cannot be read raises an UncheckedIOException.
	 */
	public static String readToEnd(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read file " + path, e);
		}
	}

	/**
	 * Writes content to the file at path: it replaces the file when overwrite is true,
	 * otherwise it is appended to it.
	 */
	public static void writeToFile(String path, String content, boolean overwrite) throws IOException {
		try (Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, !overwrite), StandardCharsets.UTF_8))) {
			w.write(content);
		}
	}

	/**
	 * Writes each line followed by a line separator, replacing the file when overwrite is true,
	 * appending otherwise.
	 */
	public static void writeToFile(String path, String[] lines, boolean overwrite) throws IOException {
		writeToFile(path, Arrays.asList(lines), overwrite);
	}

	public static void writeToFile(String path, List<String> lines, boolean overwrite) throws IOException {
		try (BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, !overwrite), StandardCharsets.UTF_8))) {
			for (String line : lines) {
				w.write(line);
				w.newLine();
			}
		}
	}

	/**
	 * Writes the DOM document as indented UTF-8 XML to the file at path, through the
	 * DOM Load and Save serializer of the registered DOM implementation.
	 */
	public static void serialize(Document document, String path) throws ClassCastException, ClassNotFoundException,
			InstantiationException, IllegalAccessException, IOException {
		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		DOMImplementationLS impl = (DOMImplementationLS) registry.getDOMImplementation("LS");
		LSSerializer serializer = impl.createLSSerializer();
		if (serializer.getDomConfig().canSetParameter("format-pretty-print", Boolean.TRUE))
			serializer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
		try (OutputStream out = new FileOutputStream(path)) {
			LSOutput output = impl.createLSOutput();
			output.setEncoding("UTF-8");
			output.setByteStream(out);
			serializer.write(document, output);
		}
	}
}
