#!/usr/bin/env bash
# The build's source and resource step (generate-sources):
#  1. stages src/main/java into target/staged, less the paths that the list ($5, build/left-out.txt) names;
#  2. compiles src/main/res with aapt2 and links it over the AARs' resources against the
#     framework apk, writing R for the app's packages and rgen.py's R for each library package;
#  3. writes com/android/tools/test_config.properties, which hands the apk to Robolectric.
set -euo pipefail
root=$1 target=$2 libs=$3 framework=$4 list=$5
src=$root/src/main/java

staged=$target/staged
rm -rf "$staged" && mkdir -p "$staged" && cp -r "$src/." "$staged"
while IFS= read -r line; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -z "$line" ] && continue
  (cd "$staged" && rm -rf $line)
done < "$list"

res=$target/res gen=$target/generated-sources/r
rm -rf "$res" "$gen" && mkdir -p "$res" "$gen"
aapt2 compile --dir "$root/src/main/res" -o "$res/app.flat.zip"
overlays=()
for f in "$libs"/aar/*.flat.zip; do overlays+=(-R "$f"); done
packages=es.dratetor.tiivii.catalogue:es.dratetor.tiivii.detail:es.dratetor.tiivii.home:es.dratetor.tiivii.player:es.dratetor.tiivii.search:es.dratetor.tiivii.user
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" -R "$res/app.flat.zip" "${assets[@]}" \
  --custom-package es.dratetor.tiivii.app --extra-packages "$packages" \
  --java "$gen" --output-text-symbols "$res/R.txt" -o "$res/app.ap_"
python3 "$root/build/app/rgen.py" "$res/R.txt" "$libs/aar" "$gen" "$staged"

config=$target/generated-test-resources/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$res/app.ap_
android_custom_package=es.dratetor.tiivii.app
PROPS
