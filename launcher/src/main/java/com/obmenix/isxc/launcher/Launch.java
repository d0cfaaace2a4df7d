/*
 * Runs one Eclipse application on a folder of bundle jars in a throwaway Equinox configuration.
 * main turns each jar into an osgi.bundles entry, adding a start level for those in STARTED, and
 * writes config.ini into a new temporary directory. It then passes the fixed and the caller's
 * arguments to EclipseStarter.run, deletes the directory and exits with the result.
 */
package com.obmenix.isxc.launcher;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts an Eclipse application on a folder of bundle jars (named artifactId-version.jar) in a fresh
 * configuration and exits with the application's result.
 * Usage: Launch BUNDLE_FOLDER APPLICATION_ID [-data DIR] [more Eclipse or application arguments]
 */
public class Launch {
	/** The only bundles started by name, with their start levels; the rest start as they are needed. */
	private static final Map<String, String> STARTED = Map.of(
			"org.eclipse.equinox.common", "@2:start", //$NON-NLS-1$ //$NON-NLS-2$
			"org.apache.felix.scr", "@2:start", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.equinox.event", "@2:start", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.core.runtime", "@start"); //$NON-NLS-1$ //$NON-NLS-2$

	public static void main(String[] args) throws Exception {
		// Fewer than two arguments, or a first argument that is not a listable directory, leaves
		// jars null and leads to the usage message.
		File[] jars = args.length < 2 ? null : new File(args[0]).getAbsoluteFile().listFiles((dir, name) ->
				name.endsWith(".jar") && !name.startsWith("org.eclipse.osgi-")); //$NON-NLS-1$ //$NON-NLS-2$ the framework runs from the class path
		if (jars == null || jars.length == 0) {
			System.err.println("usage: Launch BUNDLE_FOLDER APPLICATION_ID [-data DIR] [ARGS...]; the folder holds the bundle jars"); //$NON-NLS-1$
			System.exit(2);
		}
		Arrays.sort(jars);
		List<String> bundles = new ArrayList<>();
		for (File jar : jars) {
			String name = jar.getName();
			// The key is the name before the last '-': org.eclipse.equinox.event-V.jar looks up
			// org.eclipse.equinox.event and gets @2:start, while other jars get no start suffix.
			String start = STARTED.get(name.substring(0, Math.max(0, name.lastIndexOf('-'))));
			// reference:file: has the framework use each jar where it lies rather than copy it.
			bundles.add("reference:file:" + jar.getPath() + (start == null ? "" : start)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Path config = Files.createTempDirectory("isxc-configuration"); //$NON-NLS-1$
		try (Writer w = Files.newBufferedWriter(config.resolve("config.ini"))) { //$NON-NLS-1$
			w.write("osgi.bundles=" + String.join(",", bundles) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Entries without a level of their own, such as org.eclipse.core.runtime's @start, get
			// level 4, which comes after the @2 entries.
			w.write("osgi.bundles.defaultStartLevel=4\n"); //$NON-NLS-1$
			w.write("eclipse.application=" + args[1] + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			w.write("eclipse.consoleLog=true\n"); //$NON-NLS-1$
		}
		// -clearPersistedState: the workbench starts from plugin.xml's layout, not from the e4 model saved at the last close
		List<String> eclipseArgs = new ArrayList<>(List.of("-configuration", config.toString(), "-clean", "-consoleLog", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"-clearPersistedState")); //$NON-NLS-1$
		eclipseArgs.addAll(Arrays.asList(args).subList(2, args.length));
		Object result;
		try {
			result = EclipseStarter.run(eclipseArgs.toArray(new String[0]), null);
		} finally {
			// Runs even when EclipseStarter.run throws, so the temporary configuration is removed
			// in either case.
			delete(config);
		}
		// no result: the framework's exit code, 13 when the application failed to start (e.g. was not found)
		System.exit(result instanceof Integer ? (Integer) result : Integer.getInteger("eclipse.exitcode", 0)); //$NON-NLS-1$
	}

	/**
	 * Walks in reverse path order so that files go before their directories; a path that cannot be
	 * deleted stays, and no error is raised.
	 */
	private static void delete(Path dir) throws IOException {
		try (Stream<Path> paths = Files.walk(dir)) {
			paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}
