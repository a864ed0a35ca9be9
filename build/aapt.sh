#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes into target/classes, and compiles src/main/res together with the libraries'
# res through Debian's aapt2 (against Debian's framework-res.apk) into target/resources.ap_,
# generating the libraries' R classes. The app's own R stays src/main/java/.../R.java, its ids
# pinned from R.java through aapt2 --stable-ids and checked after the link.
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
rm -rf $T/aapt2 && mkdir -p $T/aapt2
lib=()
for d in $T/aar-x/*/res; do
  z=$T/aapt2/$(basename "$(dirname "$d")").zip
  aapt2 compile --dir "$d" -o "$z" && lib+=(-R "$z")
done
aapt2 compile --dir src/main/res -o $T/aapt2/app.zip
# Pins each id that R.java names (style names take dots in the resource table).
awk '/public static final class/{c=$5} /public static int/{gsub(";","");n=$4; if(c=="style")gsub("_",".",n); print "com.alrarex.nothingos:" c "/" n " = " $6}' \
  src/main/java/com/alrarex/nothingos/R.java > $T/aapt2/ids.txt
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml "${lib[@]}" -R $T/aapt2/app.zip \
  --auto-add-overlay -A src/main/assets --java $T/generated-sources/aapt \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --stable-ids $T/aapt2/ids.txt --emit-ids $T/aapt2/emitted.txt
# Every resource that R.java names and src/main/res holds must have kept its number.
awk 'NR==FNR{id[$1]=$3; next} ($1 in id) && id[$1]!=$3 {print "id changed: " $0 " (R.java: " id[$1] ")"; bad=1} END{exit bad}' \
  $T/aapt2/ids.txt $T/aapt2/emitted.txt
rm $T/generated-sources/aapt/com/alrarex/nothingos/R.java
