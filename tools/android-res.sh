#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:build-classpath wrote
# target/aars.txt (compile+runtime AARs) and target/test-aars.txt (test-only AARs), in Maven's order.
#  1. unzip every AAR to target/aars/NNN-name/; its classes.jar (+ libs/*.jar) -> target/classes,
#     test-only AARs' classes -> target/test-classes: so they are on the kotlinc/javac/surefire class paths
#  2. aapt (v1, Debian "aapt" 10) links src/main/res + every AAR's res/ against framework-res.apk (API 29):
#     -> target/generated-sources/aapt: R.java for the app package and every library package (--extra-packages)
#     -> target/android/resources.ap_ (+ AndroidManifest.xml, assets/) for Robolectric
# Usage: android-res.sh <project.basedir> <project.build.directory>
set -euo pipefail
base=$1
build=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$build/generated-sources/aapt
out=$build/android
stamp=$build/android-res.stamp

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

# Up to date? (same AAR lists, no input newer than the last run) -> keep outputs, so javac sees no change
inputs_sig() { cat "$build/aars.txt" "$build/test-aars.txt" 2>/dev/null; echo "${AAPT_STUB_API31_COLORS:-0}"; }
if [ -f "$stamp" ] && [ -f "$out/resources.ap_" ] && [ -f "$build/classes/.aar-classes" ] &&
   [ -f "$build/test-classes/.aar-classes" ] && [ "$(inputs_sig)" = "$(cat "$stamp")" ] &&
   [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$0" \
        "$base/tools/r-packages.txt" $( [ -d "$base/src/main/assets" ] && echo "$base/src/main/assets") -newer "$stamp" 2>/dev/null | head -1)" ]; then
  echo "android-res: up to date"
  exit 0
fi

rm -rf "$gen" "$out" "$build/aars" "$stamp"
mkdir -p "$gen" "$out/assets" "$build/aars" "$build/classes" "$build/test-classes"

unjar() { # <jar> <dest dir>
  unzip -qo "$1" -d "$2"
  rm -rf "$2/META-INF/MANIFEST.MF" "$2/module-info.class" "$2/META-INF/versions"
}
list() { # <file written by dependency:build-classpath> -> one path per line
  [ -s "$1" ] || return 0
  { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'   # the file has no final newline
}
# AAR res/ is written for aapt2, which accepts things aapt v1 rejects. Rewrite the unpacked copies:
aapt2_to_aapt1() { # <res dir>
  # <id name="x"/>  ->  <item type="id" name="x"/>                 (aapt1: "Found tag id where item is expected")
  # <attr format="dimension" name="android:x"/> -> <attr name="android:x"/>   (aapt1: "already been defined")
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  # @id/x used before the @+id/x that defines it in the same file -> @+id/x       (aapt1: "No resource found")
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  # Opt-in, lets material 1.6.0 link: API 31 dynamic colours -> a fixed API 1 colour, and
  # <dimen>30%</dimen> -> <item type="dimen" format="fraction">               (aapt1: "Fraction types not allowed")
  if [ "${AAPT_STUB_API31_COLORS:-0}" = 1 ]; then
    find "$1" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#@android:color/system_[a-z0-9_]+#@android:color/darker_gray#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  fi
}

# Keep Maven's order (direct deps first, then their deps): with aapt's "first -S wins" rule the app's res/
# beats every library, and (mostly) a library beats the libraries it depends on.
res_args=(-S "$base/src/main/res")
pkgs=()
n=0
while IFS= read -r aar; do
  n=$((n + 1))
  d=$build/aars/$(printf %03d $n)-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$build/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$build/classes"; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$out/assets/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2_to_aapt1 "$d/res"
    res_args+=(-S "$d/res")
  fi
  # a library gets its own R class when its R.txt is non-empty (its code reads <library package>.R)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done < <(list "$build/aars.txt")

while IFS= read -r aar; do
  d=$build/aars/test-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$build/test-classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$build/test-classes"; done
done < <(list "$build/test-aars.txt")

[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$out/assets/"
cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"

# + the other package names under which the project's own code reads its resources (tools/r-packages.txt)
pkgs+=($(sed -e 's/#.*//' "$base/tools/r-packages.txt"))
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
echo "android-res: $n AARs, $(( ${#res_args[@]} / 2 - 1 )) library res dirs, R classes for: $extra"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$out/AndroidManifest.xml" -I "$framework" "${res_args[@]}" -A "$out/assets" \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
touch "$build/classes/.aar-classes" "$build/test-classes/.aar-classes"
inputs_sig > "$stamp"
