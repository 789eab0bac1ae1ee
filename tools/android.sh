#!/usr/bin/env bash
# Run by the Maven build (initialize): unpacks the AARs that target/aars holds (classes into
# target/classes, androidx.test's monitor, which only tests use, into target/test-libs), links the resources with
# Debian's aapt into target/resources.ap_ and R classes, and tells Robolectric where they are.
set -euo pipefail
t=$PWD/target x=$PWD/target/aar gen=$PWD/target/generated-sources/r
rm -rf "$x" "$gen"
mkdir -p "$x" "$gen" "$t/classes" "$t/test-libs" "$t/test-classes/com/android/tools"
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar) out=$t/classes
  [[ $n == monitor-* ]] && out=$t/test-libs
  unzip -qo "$a" -d "$x/$n"
  for j in "$x/$n"/classes.jar "$x/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ -d "$x/$n/res" ] || continue
  # Debian's aapt (v1) reads some library XML only after these three fixes.
  find "$x/$n/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name="([^"]*)"[ ]*\/>/<item type="id" name="\1"\/>/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$x/$n/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
done
# The first -S wins: the app, then the libraries, the most dependent first.
res=(-S src/main/res)
for n in material constraintlayout appcompat appcompat-resources; do res+=(-S "$(ls -d "$x/$n"-[0-9]*)/res"); done
for d in "$x"/*/res; do [[ " ${res[*]} " == *" $d "* ]] || res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$gen" -F "$t/resources.ap_" --output-text-symbols "$t"
# Each library's R holds its own symbols with the merged values.
for r in "$x"/*/R.txt; do
  [ -s "$r" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$(dirname "$r")/AndroidManifest.xml" | cut -d'"' -f2)
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" 'NR == FNR { k[$2 " " $3]; next } ($2 " " $3) in k {
      if ($2 != t) { if (t != "") print "  }"; t = $2; print "  public static final class " t " {" }
      v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); print "    public static final " $1 " " $3 " = " v ";" }
    BEGIN { print "package " pkg ";\npublic final class R {" } END { if (t != "") print "  }"; print "}" }' \
    "$r" "$t/R.txt" > "$gen/${pkg//.//}/R.java"
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ltd.evilcorp.atox\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
