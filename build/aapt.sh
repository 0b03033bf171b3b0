#!/usr/bin/env bash
# Maven runs this in generate-sources, after dependency:copy-dependencies has put every AAR
# (direct and transitive) in target/aars/. It unpacks them and, with Debian's aapt, makes:
#   target/generated-sources/r/**/R.java  R of the app, of each AAR package whose R is used,
#                                         and of each package named as an argument
#   target/resources.ap_                  the resource apk that Robolectric loads (binary mode)
#   target/classes/**                     the AARs' classes.jar and libs/*.jar contents
#   target/test-classes/com/android/tools/test_config.properties   read by Robolectric
set -euo pipefail; shopt -s nullglob
cd "$(dirname "$0")/.."
T=$PWD/target A=$PWD/target/aar FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
rm -rf "$A" "$T/generated-sources/r"; mkdir -p "$A" "$T/generated-sources/r" "$T/classes"
for f in "$T"/aars/*.aar; do unzip -qo "$f" -d "$A/$(basename "$f" .aar)"; done
for j in "$A"/*/classes.jar "$A"/*/libs/*.jar; do unzip -qo "$j" -d "$T/classes"; done
rm -f "$T/classes/META-INF/MANIFEST.MF"
# aapt2 shorthand that aapt v1 rejects ("Found tag id where item is expected"; lifecycle >= 2.3)
find "$A" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
for j in "$A"/*/classes.jar; do unzip -p "$j"; done > "$T/aar-classes.bin"
args=() pkgs=("$@")
[ -d src/main/res ] && args+=(-S src/main/res)        # the app's own resources win: first -S
[ -d src/main/assets ] && args+=(-A src/main/assets)
for d in "$A"/*; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -d "$d/assets" ] && args+=(-A "$d/assets")
  p=$(pkg "$d/AndroidManifest.xml")   # an R class only where an AAR class or our code uses it
  if [ -n "$p" ] && { grep -aq "${p//.//}/R\\$" "$T/aar-classes.bin" || grep -rqF "$p.R" src; }; then pkgs+=("$p"); fi
done
[ ${#pkgs[@]} -gt 0 ] && args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  "${args[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_resource_apk=$T/resources.ap_" "android_custom_package=$(pkg src/main/AndroidManifest.xml)" \
  > "$T/test-classes/com/android/tools/test_config.properties"
