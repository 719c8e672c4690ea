/*
 * Starts a DockerStandin HTTP server on a free port and builds image shop:1.0 from a Dockerfile in
 * the temporary folder with DockBuild. It pushes the image with DockPush, then reads the server's
 * /pushed endpoint to check the full pushed name. Next it rewrites the Dockerfile to COPY a file
 * that does not exist and expects DockBuild to throw MojoFailureException. The server is stopped
 * in finally whatever the outcome.
 */
package net.bravatia.tams.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import net.bravatia.tams.plugin.task.docker.DockBuild;
import net.bravatia.tams.plugin.task.docker.DockPush;
import net.bravatia.tams.stubs.docker.DockerStandin;

import org.apache.maven.plugin.MojoFailureException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Goals dockbuild and dockpush against the Docker stand-in: build from the folder's Dockerfile, tag into the
 * group's repository and push; a Dockerfile whose COPY source is missing fails the build.
 */
public class DockerGoalsTest {

	@TempDir
	File dir;

	@Test
	public void dockbuildThenDockpush() throws Exception {
		// Port 0 lets the server pick a free port, which getPort then reports for the URL.
		DockerStandin docker = new DockerStandin(0).start();
		try {
			String url = "http://127.0.0.1:" + docker.getPort();
			Files.writeString(new File(dir, "app.txt").toPath(), "app");
			Files.writeString(new File(dir, "Dockerfile").toPath(), "FROM scratch\nCOPY app.txt /app.txt\n");
			Mojos.with(new DockBuild(), "url", url, "image", "shop:1.0", "basedir", dir.getPath() + "/", "registry", "reg:5000").execute();
			Mojos.with(new DockPush(), "url", url, "image", "shop:1.0", "group", "team", "tag", "1.0", "registry", "reg:5000").execute();
			String pushed = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url + "/pushed")).build(),
					HttpResponse.BodyHandlers.ofString()).body();
			// The pushed name joins registry, group and image with slashes: reg:5000 + team +
			// shop:1.0.
			assertEquals("reg:5000/team/shop:1.0", pushed);

			// This overwrites the same Dockerfile; app.txt still exists, but missing.txt was never
			// written, so the COPY source cannot be found.
			Files.writeString(new File(dir, "Dockerfile").toPath(), "FROM scratch\nCOPY missing.txt /m.txt\n");
			assertThrows(MojoFailureException.class,
					() -> Mojos.with(new DockBuild(), "url", url, "image", "bad:1.0", "basedir", dir.getPath() + "/").execute());
		} finally {
			docker.stop();
		}
	}
}
