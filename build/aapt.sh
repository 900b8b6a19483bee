#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs Maven resolved, puts their classes on the
# class paths, runs aapt for R and the resource package, and writes Robolectric's test_config.properties.
set -euo pipefail
target=${1:-target}
root=$(pwd)
aars="$target/aars"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aars" "$target/aar-classes" "$target/aar-test-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in $(tr ':' ' ' < "$aars.txt"); do
  name=$(echo "$aar" | sed "s|.*/repository/||; s|/|_|g; s|\.aar$||")
  dir="$aars/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  case "$aar" in */androidx/test/*) out="$target/aar-test-classes" ;; *) out="$target/aar-classes" ;; esac
  if [ -f "$dir/classes.jar" ] && [ ! -f "$out/.aar-$name" ]; then
    unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]
    touch "$out/.aar-$name"
  fi
  case "$aar" in */androidx/test/*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

abs=$(cd "$target" && pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$abs/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.peltemex.travel
PROPS

# native stand-ins (stubs/native/<lib>.c -> target/native/lib<lib>.so)
if ls stubs/native/*.c >/dev/null 2>&1; then
  java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p "$target/native"
  for c in stubs/native/*.c; do
    lib=$(basename "$c" .c)
    gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$target/native/lib$lib.so" "$c"
  done
fi
