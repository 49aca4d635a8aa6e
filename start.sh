#!/usr/bin/env bash
# Builds the suite and opens its JAD in MicroEmulator's window, whose Launcher lists the seven
# MIDlets. The phone's GPS (the JSR-179 stand-in) reads its position from LOCATION_FILE.
set -e
cd "$(dirname "$0")"
mvn -q -ntp package -DskipTests
exec java -Duser.timezone=UTC -Dlocation.file="${LOCATION_FILE:-stubs/position.txt}" \
	-cp "$(cat target/emulator.classpath):target/AviatorCalc-location.jar" \
	org.microemu.app.Main target/AviatorCalc.jad
