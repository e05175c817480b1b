#!/bin/sh
# Run by exec-maven-plugin (generate-sources) from the project directory; $1 = ${project.build.directory}.
# maven-dependency-plugin has copied the AAR dependencies to $1/aar/main (compile scope),
# $1/aar/androidx (utilcode's androidx runtime: classes only) and $1/aar/test (test-only, e.g.
# androidx.test:monitor). This script
#  1. unzips each AAR and explodes its classes.jar (+ libs/*.jar) into $1/classes (seen by javac and
#     surefire) or, for test-only AARs, $1/test-aar-classes (a surefire additionalClasspathElement);
#  2. runs Debian's aapt (v1) over src/main/res + the res/ of every AAR in $1/aar/main and writes
#     $1/generated-sources/r/**/R.java (app package + one R per library package that has resources)
#     and $1/resources.ap_ (binary resources + compiled manifest), which Robolectric loads.
set -eu
T=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"

explode() { # $1 = dir holding .aar files, $2 = class output dir
  for aar in $(ls "$1"/*.aar 2>/dev/null); do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
explode "$T/aar/main" "$T/classes"
explode "$T/aar/androidx" "$T/classes"
explode "$T/aar/test" "$T/test-aar-classes"

set -- -S src/main/res          # first -S wins: app resources override library ones
for aar in $(ls "$T"/aar/main/*.aar 2>/dev/null); do
  if [ -d "${aar%.aar}/res" ]; then set -- "$@" -S "${aar%.aar}/res"; fi
done
# an R class for every library whose R.txt is not empty (its code reads <its package>.R)
pkgs=$(for r in "$T"/aar/main/*/R.txt; do
         if [ -s "$r" ]; then sed -n 's/.*package="\([^"]*\)".*/\1/p' "${r%R.txt}AndroidManifest.xml" | head -n 1; fi
       done | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "$@" \
  --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"
