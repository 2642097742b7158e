#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, and their
# resources are linked with src/main/res and stubs/res into target/resources.ap_, with an R.java
# for each package.
set -e
cd "$(dirname "$0")"
S="-S src/main/res"; [ -d stubs/res ] && S="$S -S stubs/res"; P=""; mkdir -p target/classes
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../../../$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd target/classes && jar xf "../../$j"); done
  [ -d "$d/res" ] && S="$S -S $d/res" && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "${P#:}" $([ -d src/main/assets ] && echo -A src/main/assets) -F target/resources.ap_
# The app keeps its own Manifest class for its custom permission, so aapt's copy of it is dropped.
rm -f target/generated-sources/r/hoyo/com/hoyo_xutils/Manifest.java
