#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes into target/classes, and compiles src/main/res together with the libraries'
# res through Debian's aapt (v1, against Debian's framework-res.apk) into target/resources.ap_,
# generating the libraries' R classes. The app's own R stays src/main/java/.../R.java, its ids
# pinned by res/values/public.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/aapt
mkdir -p $T/aar-x $T/classes $T/generated-sources/aapt
res=(); pkgs=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d $T/classes -x "META-INF/*" 2>/dev/null || true; }
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
python3 build/aapt_compat.py $T/aar-x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I $FW -J $T/generated-sources/aapt --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F $T/resources.ap_
rm $T/generated-sources/aapt/com/alrarex/nothingos/R.java
