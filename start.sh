#!/usr/bin/env bash
# Builds the suite and opens its JAD in MicroEmulator's window, whose Launcher lists the seven
# MIDlets. MicroEmulator 2.0.4's Launcher reopens the JAD on Start, which always starts the first
# MIDlet; to start another, name its class: ./start.sh VelraLix.VelraLix
# The phone's GPS (the JSR-179 stand-in) reads its position from LOCATION_FILE.
set -e
cd "$(dirname "$0")"
mvn -q -ntp package -DskipTests
if [ $# -gt 0 ]; then
	suite=(--appclasspath target/AviatorCalc.jar --propertiesjad target/AviatorCalc.jad "$1")
else
	suite=(target/AviatorCalc.jad)
fi
exec java -Duser.timezone=UTC -Dlocation.file="${LOCATION_FILE:-stubs/position.txt}" \
	-cp "$(cat target/emulator.classpath):target/AviatorCalc-location.jar" \
	org.microemu.app.Main "${suite[@]}"
