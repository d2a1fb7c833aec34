package it.dralatro;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinServer;

/**
 * Starts the stand-in server with the plug-in loaded from the test classpath, in a new folder for
 * each test, and drives it with console lines.
 */
abstract class ServerTest {

	/**
	 * JUnit gives each test a new folder, so no data is shared between tests.
	 */
	@TempDir
	Path dir;
	StandinServer server;

	/** The stand-in plug-ins to have present. */
	String[] withPlugins() {
		return new String[0];
	}

	@BeforeEach
	void startServer() {
		server = StandinServer.start(dir.toFile(), withPlugins());
		server.loadPlugin(Interactions.class);
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	/** Runs the lines in order and returns all they printed. */
	String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for(String line : lines) {
			// A newline follows each line's output, so endsWith checks see a trailing "\n".
			out.append(server.run(line)).append('\n');
		}
		return out.toString();
	}

	File data(String path) {
		return dir.resolve("plugins/Interactions/" + path).toFile();
	}
}
