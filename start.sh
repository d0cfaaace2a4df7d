#!/usr/bin/env bash
# Starts the client: the workbench with the reports plug-in, in the canned-reports perspective, signed in
# as the settings say and pointed at the server stand-in. Builds first (mvn -B -q install -DskipTests).
# Settings are Java system properties; the defaults below can be overridden by arguments, which go to java:
#   ./start.sh -Disxc.user.name=guest -Disxc.user.admin=false -Disxc.server.data=/path/to/data.txt
# Ends with the application's exit code.
set -euo pipefail
cd "$(dirname "$0")"
repo=$(pwd)
mvn -B -q install -DskipTests
exec java \
	-Disxc.server.host=localhost \
	-Disxc.server.data="$repo/stubs/sample-data.txt" \
	-Disxc.user.name=admin \
	-Disxc.user.admin=true \
	"$@" \
	-cp "launcher/target/launcher.jar:$(echo launcher/target/bundles/org.eclipse.osgi-*.jar)" \
	com.obmenix.isxc.launcher.Launch launcher/target/bundles com.obmenix.isxc.reports.ui.application \
	-data "$repo/.work/data"
