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
# MicroEmulator keeps record stores in ~/.microemulator/suite-<suite name>, and a MIDlet started
# by class has no suite name (suite-null): that folder is made a link to the JAD's, so both starts
# share one store. A suite-null folder of its own is kept as suite-null.old.
stores="$HOME/.microemulator"
mkdir -p "$stores/suite-AviatorCalc"
if [ ! -L "$stores/suite-null" ]; then
	[ ! -e "$stores/suite-null" ] || mv "$stores/suite-null" "$stores/suite-null.old"
	ln -s suite-AviatorCalc "$stores/suite-null"
fi
exec java -Duser.timezone=UTC -Dlocation.file="${LOCATION_FILE:-stubs/position.txt}" \
	-cp "$(cat target/emulator.classpath):target/AviatorCalc-location.jar" \
	org.microemu.app.Main "${suite[@]}"
