#!/bin/bash
# Makes the AARs that maven-dependency-plugin copied usable by javac, surefire and Robolectric.
#   android-res.sh main BASEDIR BUILDDIR
#       BUILDDIR/aar-files/*.aar -> unpacked to BUILDDIR/aars/<name>/; their classes.jar and libs/*.jar
#       are extracted into BUILDDIR/classes (so they are on the compile and test class paths);
#       aapt v1 compiles src/main/res + every AAR's res/ (and src/main/assets) against API 29's framework-res.apk into
#       BUILDDIR/generated-sources/r (R.java for the app package and every AAR package) and
#       BUILDDIR/resources.ap_ (the binary resources Robolectric loads).
#   android-res.sh test BASEDIR BUILDDIR
#       BUILDDIR/test-aar-files/*.aar (androidx.test:monitor, ...) -> classes into BUILDDIR/test-classes
set -euo pipefail
MODE=$1; BASE=$2; OUT=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

extract() { # archive destdir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
unpack_all() { # dir-of-aars unpack-root classes-dest
  local f d
  rm -rf "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    rm -rf "$d"; extract "$f" "$d"
    [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$3"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$3"; done
  done
  rm -rf "$3/META-INF"
}

if [ "$MODE" = test ]; then
  unpack_all "$OUT/test-aar-files" "$OUT/test-aars" "$OUT/test-classes"
  exit 0
fi

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

unpack_all "$OUT/aar-files" "$OUT/aars" "$OUT/classes"
RES=(-S "$BASE/src/main/res")
# org.litepal: the code reads org.litepal.R.id.content; the library itself is not needed
PKGS=(org.litepal)
for d in "$OUT"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
  if [ -d "$d/res" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> tag (lifecycle 2.3.x, savedstate 1.1.x use it)
    { grep -rlZ '<id ' "$d/res" || true; } | xargs -0 -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
    RES+=(-S "$d/res")
  fi
done
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
mkdir -p "$OUT/generated-sources/r"
# The first -S wins, so the app's res overrides the libraries'.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FW" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
