#!/usr/bin/env bash
# Android steps of the Maven build, run by exec-maven-plugin from the project's root.
#   android.sh main: puts the classes of the AARs that Maven copied to target/aar on the class path
#                    (target/classes) and makes the library's R with Debian's aapt.
#   android.sh test: does the same for the test-only AARs (target/test-classes) and links the
#                    example's and the library's resources into the apk that Robolectric reads.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
main_res=src/main/res

# unpack AAR_FOLDER CLASS_FOLDER [RES_FOLDER]: classes.jar and libs/*.jar of each AAR go into
# CLASS_FOLDER; where RES_FOLDER is given, each AAR's res/ goes to RES_FOLDER/<name>/res.
unpack() {
    local aar name work
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        work=$target/aar-unpacked/$name
        rm -rf "$work" && mkdir -p "$work"
        unzip -q -o "$aar" -d "$work"
        for jar in "$work"/classes.jar "$work"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
        if [ -n "${3:-}" ] && [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
            mkdir -p "$3/$name" && cp -r "$work/res" "$3/$name/"
        fi
    done
}

# The -S options of every unpacked AAR's resources.
aar_res() {
    local dir
    for dir in "$target"/aar-res/*/res; do
        [ -d "$dir" ] && printf -- '-S\n%s\n' "$dir"
    done
}

# The manifest packages of the AARs with resources, joined by ':'.
aar_packages() {
    local dir packages=""
    for dir in "$target"/aar-res/*; do
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aar-unpacked/$(basename "$dir")/AndroidManifest.xml" | head -n 1)"
    done
    echo "${packages#:}"
}

case "$1" in
    main)
        rm -rf "$target/aar-res" "$target/aar-unpacked"
        mkdir -p "$target/classes" "$target/generated-sources/aapt"
        unpack "$target/aar/runtime" "$target/classes" "$target/aar-res"
        # AndroidX (for ImmersionBar): classes only, as its resources clash with the support library's
        unpack "$target/aar/provided" "$target/classes"
        mapfile -t res < <(aar_res)
        aapt package -f -m --non-constant-id --auto-add-overlay \
            -M src/main/AndroidManifest.xml -S "$main_res" "${res[@]}" \
            -I "$framework" -J "$target/generated-sources/aapt"
        ;;
    test)
        mkdir -p "$target/test-classes" "$target/generated-test-sources/aapt" "$target/robolectric" "$target/aar/test-only"
        for aar in "$target"/aar/test/*.aar; do
            name=$(basename "$aar")
            if [ ! -e "$target/aar/runtime/$name" ] && [ ! -e "$target/aar/provided/$name" ]; then
                cp "$aar" "$target/aar/test-only/"
            fi
        done
        unpack "$target/aar/test-only" "$target/test-classes"
        mapfile -t res < <(aar_res)
        aapt package -f -m --auto-add-overlay \
            -M example/AndroidManifest.xml -S example/res -S "$main_res" "${res[@]}" \
            -I "$framework" -J "$target/generated-test-sources/aapt" \
            -F "$target/robolectric/resources.ap_" --extra-packages "$(aar_packages)"
        ;;
esac
