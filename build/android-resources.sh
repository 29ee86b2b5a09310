#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin:build-classpath wrote target/aar-classpath.txt.
#  1. unpacks every AAR into target/aars/<artifactId>-<version>/ (maven-dependency-plugin has no 'aar' unarchiver)
#  2. extracts each AAR's classes.jar and libs/*.jar into target/classes (Maven puts no AAR on a class path)
#  3. runs Debian's aapt (v1) on the app's res/ plus every AAR's res/:
#       target/resources.ap_                      binary resources + assets, read by Robolectric
#       target/generated-sources/r/**/R.java      R for the manifest package and, via --extra-packages,
#                                                 for every AAR package and the app's extra packages
# usage: android-resources.sh <basedir> "<extra app packages, colon separated>"
set -euo pipefail
B="$1"
EXTRA_APP_PKGS="${2:-}"
T="$B/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$B/src/main/AndroidManifest.xml"
GEN="$T/generated-sources/r"
CLASSES="$T/classes"

res_args=(-S "$B/src/main/res")
pkgs=()
[ -n "$EXTRA_APP_PKGS" ] && { IFS=: read -r -a pkgs <<< "$EXTRA_APP_PKGS" || true; }
mkdir -p "$T/aars" "$CLASSES"

# AARs in Maven's resolution order (dependents before their dependencies): the earlier -S wins.
aars=()
[ -s "$T/aar-classpath.txt" ] && { IFS=: read -r -a aars < "$T/aar-classpath.txt" || true; }
for aar in "${aars[@]}"; do
  d="$T/aars/$(basename "$aar" .aar)"
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d"
    unzip -q -o "$aar" -d "$d"
    # aapt v1 knows no <id name="x"/> in values files (an aapt2 form): rewrite it as <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
    touch "$d/.unpacked"
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$CLASSES"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES"; done
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
done

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)
extra=$( (printf '%s\n' "${pkgs[@]}" | grep -v -x -F "$app_pkg" | sort -u | paste -sd: -) || true)

asset_args=()
[ -d "$B/src/main/assets" ] && asset_args=(-A "$B/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$T/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
echo "android-resources.sh: ${#aars[@]} AARs, $(( ${#res_args[@]} / 2 )) res dirs, R for $app_pkg + $(echo "$extra" | tr ':' '\n' | grep -c . || true) extra packages"
