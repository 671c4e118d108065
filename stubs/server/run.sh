#!/bin/sh
# The project's stand-in server: compiles it when needed, makes its TLS key, and runs it in the foreground.
cd "$(dirname "$0")/../.." || exit 1
out=target/stub-server
src=$(find stubs/server/src/main/java -name '*.java')
if [ ! -f $out/classes/standin/Main.class ] || [ -n "$(find stubs/server/src -newer $out/classes/standin/Main.class -name '*.java')" ]; then
  mkdir -p $out/classes && javac --release 8 -encoding UTF-8 -d $out/classes $src || exit 1
fi
sh stubs/server/keys.sh $out || exit 1
exec java -cp $out/classes standin.Main stubs/server/data $out/server.p12
