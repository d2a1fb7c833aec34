// Stand-in server: a plug-in's resources, read from its jar or its classes directory.
package standin;

import java.io.*;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public final class Resources {
    private final File source;

    public Resources(File source) { this.source = source; }

    /** Where the class was loaded from (a jar or a directory such as target/classes). */
    public static Resources of(Class<?> c) {
        try {
            return new Resources(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception e) {
            throw new IllegalStateException("No code source for " + c, e);
        }
    }

    public File file() { return source; }

    public InputStream open(String name) {
        try {
            if (source.isDirectory()) {
                File f = new File(source, name);
                return f.isFile() ? new FileInputStream(f) : null;
            }
            JarFile jar = new JarFile(source);
            ZipEntry e = jar.getEntry(name);
            if (e == null) { jar.close(); return null; }
            return new FilterInputStream(jar.getInputStream(e)) {
                @Override public void close() throws IOException { super.close(); jar.close(); }
            };
        } catch (IOException e) {
            return null;
        }
    }

    @Override public String toString() { return source.getPath(); }
}
