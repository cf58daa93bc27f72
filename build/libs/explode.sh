#!/usr/bin/env bash
# Unpacks each AAR copied to $1/aars: its classes (and libs/*.jar) into $1/classes, its resources,
# R.txt and manifest into $1/aar/<name>/, and its res/ compiled by aapt2 into $1/aar/<name>.flat.zip.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/aar/$name"
  if [ -f "$out/.done" ] && [ "$out/.done" -nt "$aar" ]; then continue; fi
  rm -rf "$out" && mkdir -p "$out"
  unzip -q -o "$aar" -d "$out"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$target/classes" -x "META-INF/MANIFEST.MF" 2>/dev/null || [ $? -eq 11 ]
  done
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    aapt2 compile --dir "$out/res" -o "$target/aar/$name.flat.zip"
  fi
  touch "$out/.done"
done
