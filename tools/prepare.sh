#!/usr/bin/env bash
# Makes the Android parts Maven cannot: unpacks the AARs that maven-dependency-plugin listed, puts
# their classes on the class paths, links all resources and assets with Debian's aapt into the
# resource package that Robolectric reads, and generates the R classes.
# Usage: prepare.sh <target dir>
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aars"
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# unpack AAR into its folder, patch its resources for aapt1, and copy its classes into a class dir
unpack() {
    local aar=$1 classes=$2
    local dir="$aars/$(basename "$aar" .aar)"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e \
                's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
                 s/(<declare-styleable[^>]*>.*?<\/declare-styleable>)/my $s=$1; $s =~ s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g; $s =~ s{<attr\s+format="[^"]*"\s+(name="android:)}{<attr $1}g; $s/gse' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
        touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    return 0
}

packages="aobo.comm"
res_args=()
main_list=$(tr ':' '\n' < "$target/aars-main.txt")
for aar in $main_list; do unpack "$aar" "$target/classes"; done
for aar in $(tr ':' '\n' < "$target/aars-test.txt"); do
    grep -qxF "$aar" <<< "$main_list" || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" -0 db \
    -I "$framework" --max-res-version 29 \
    -F "$target/resources.ap_" -J "$target/generated-sources/r" \
    --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.symevo.and.tourismposts
PROPS
