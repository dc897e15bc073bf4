#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}   $3 = ${settings.localRepository}
# Inputs written earlier by maven-dependency-plugin:build-classpath:
#   target/aar/main.txt  - ':'-separated .aar files in compile scope (in Maven resolution order)
#   target/aar/test.txt  - ':'-separated .aar files in all scopes (compile + test)
# Does:
#   1. unzips every AAR into target/aar/exploded/<groupId>/<artifactId>/
#   2. unzips classes.jar (+ libs/*.jar) of compile-scope AARs into target/classes,
#      of test-only AARs (androidx.test:monitor, ...) into target/test-classes
#   3. aapt: merges src/main/res with every AAR's res/, writes R.java for the app
#      package and (--extra-packages) for every library package that has resources,
#      and target/android/resources.ap_ (compiled manifest + resources.arsc + res + assets)
#   4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
TARGET=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
M2_REPO=$(cd "${3:-$HOME/.m2/repository}" && pwd)

AAR_DIR=$TARGET/aar
EXPLODED=$AAR_DIR/exploded
GEN=$TARGET/generated-sources/r
OUT=$TARGET/android
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes

command -v "$AAPT" >/dev/null || { echo "android-prepare: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$EXPLODED" "$GEN" "$OUT" "$CLASSES" "$TEST_CLASSES/com/android/tools"

# --- 1+2: explode AARs, put their classes on the class path ----------------
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$AAR_DIR/main.txt")
mapfile -t ALL_AARS  < <(read_list "$AAR_DIR/test.txt")

# <repo>/<g/r/o/u/p>/<artifact>/<version>/<artifact>-<version>.aar -> <group>/<artifact>
aar_key() {
  local f=$1 v a g
  v=$(dirname "$f"); a=$(dirname "$v"); g=$(dirname "$a")
  g=${g#"$M2_REPO"/}
  echo "$(echo "$g" | tr '/' '.')/$(basename "$a")"
}

explode() {  # $1=aar $2=dest classes dir
  local aar=$1 dest=$2 key dir
  key=$(aar_key "$aar"); dir=$EXPLODED/$key
  # re-explode when the .aar path (i.e. its version) changed, the file is newer, or the classes are gone
  if [ "$(cat "$dir/.stamp" 2>/dev/null)" != "$aar" ] || [ "$aar" -nt "$dir/.stamp" ] || [ ! -f "$dest/.aar-$(echo "$key" | tr '/' '_')" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
    done
    rm -f "$dest/META-INF/MANIFEST.MF" "$dest/module-info.class"
    echo "$aar" > "$dir/.stamp"; touch "$dest/.aar-$(echo "$key" | tr '/' '_')"
  fi
}

declare -A IS_MAIN=()
for aar in "${MAIN_AARS[@]}"; do IS_MAIN[$aar]=1; explode "$aar" "$CLASSES"; done
for aar in "${ALL_AARS[@]}"; do [ -n "${IS_MAIN[$aar]:-}" ] || explode "$aar" "$TEST_CLASSES"; done

# --- 3: aapt ------------------------------------------------------------------
RES_ARGS=(-S "$RES")
EXTRA_PKGS=(com.utility)  # the maker's utility library (stubs/) reads its own R
for aar in "${MAIN_AARS[@]}"; do
  dir=$EXPLODED/$(aar_key "$aar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  # a library needs its own R class only if it uses resources (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [[ " ${EXTRA_PKGS[*]} " != *" $pkg "* ]]; then EXTRA_PKGS+=("$pkg"); fi
  fi
done
ASSET_ARGS=(); [ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")
EXTRA_ARGS=(); [ ${#EXTRA_PKGS[@]} -gt 0 ] && EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${EXTRA_PKGS[*]}")")

APK=$OUT/resources.ap_
# Re-run aapt only when an input changed.
if [ ! -f "$APK" ] || [ -n "$(find "$MANIFEST" "$RES" ${ASSET_ARGS[1]:+"${ASSET_ARGS[1]}"} "$AAR_DIR/main.txt" "$0" -newer "$APK" 2>/dev/null | head -n1)" ]; then
  rm -rf "$GEN"; mkdir -p "$GEN"
  set -x
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
    -I "$FRAMEWORK_RES" \
    -J "$GEN" "${EXTRA_ARGS[@]}" \
    -F "$APK.tmp"
  { set +x; } 2>/dev/null
  mv "$APK.tmp" "$APK"
fi

# --- 4: Robolectric build-system API ------------------------------------------
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
PROPS
echo "android-prepare: ${#MAIN_AARS[@]} AARs on compile path, $(( ${#ALL_AARS[@]} - ${#MAIN_AARS[@]} )) test-only, R for ${#EXTRA_PKGS[@]} library packages"
